/*
 * Turns a featured-items entity into an RxJava stream of adapter items: one item wrapping the
 * whole entity, merged with row items built from its list.
 */
package com.ellenia.direto.adapters

import com.ellenia.direto.model.entity.FeaturedItems
import rx.Observable
import rx.functions.Func1

object FeaturedItemsMapper : Func1<FeaturedItems, Observable<*>> {
    override fun call(t: FeaturedItems): Observable<*> {
        val ret = Observable.just(MenuAdapter.AdapterItem(t))
        // A null list yields only the wrapping item; each list element is mapped to a row and kept
        // only if it passes both filters.
        t.items?.let {
            val itemsObservable = Observable.from(it)
                    .map(FeaturedItemRowMapper)
                    .filter(HasItemFilter)
                    .filter(NotHiddenFilter)
            return ret.mergeWith(itemsObservable)
        }
        return ret
    }
}
