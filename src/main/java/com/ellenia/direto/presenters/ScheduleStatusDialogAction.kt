/*
 * Shows the store-status dialog for a clicked item.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ClosedStoreAlertAction
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.helpers.DialogHelper
import com.ellenia.direto.model.entity.Item

class ScheduleStatusDialogAction(private val item: Item, private val isDeliverable: Boolean) : (StoreFragment) -> Unit {
    override fun invoke(view: StoreFragment) {
        // The deliverable flag was captured when the action was built, but the business hours are
        // read from the fragment when the action runs.
        DialogHelper.showStoreStatusDialog(view, isDeliverable, view.mBusinessHours, ClosedStoreAlertAction(view, item))
    }
}
