/*
 * Orders elements by Option price; each argument is cast to Option, so other types throw
 * ClassCastException.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Option
import java.util.Comparator

class PriceOptionComparator<T : Any?> : Comparator<T> {

    override fun compare(first: T, second: T): Int {
        return compareValues((first as Option).price, (second as Option).price)
    }
}
