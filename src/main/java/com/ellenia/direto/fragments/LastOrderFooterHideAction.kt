/*
 * Action that, when invoked, asks the fragment to hide its last order footer.
 */
package com.ellenia.direto.fragments

import com.ellenia.direto.model.entity.Order
import kotlin.jvm.internal.Ref

class LastOrderFooterHideAction(
    private val fragment: StoreFragment,
    private val order: Order?,
    private val orderId: Ref.ObjectRef<*>
) : () -> Unit {
    override fun invoke() {
        fragment.hideLastOrderFooter()
    }
}
