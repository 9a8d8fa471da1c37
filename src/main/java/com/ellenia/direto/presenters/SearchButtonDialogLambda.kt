/*
 * Subscribes a search-click subscriber to the fragment's scroll subject and shows a cancelable
 * loading dialog. The dialog's cancel button receives that subscription, and the dialog is kept in
 * the fragment's alertDialog field.
 */
package com.ellenia.direto.presenters

import android.support.v7.app.AlertDialog
import com.ellenia.direto.fragments.SearchCancelClickListener
import com.ellenia.direto.fragments.SearchClickSubscriber
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.toshiroSushi.R

internal object SearchButtonDialogLambda : (StoreFragment) -> (Unit) {
  override fun invoke(storeFragment: StoreFragment) {
    // The cancel listener receives this subscription so cancelling acts on the search
    // subscription.
    val combined =
      storeFragment.scrollSubject.subscribe(SearchClickSubscriber(storeFragment))
    // Requires the fragment to be attached to an activity, since activity!! throws otherwise. With
    // setCancelable(true), a back press dismisses the dialog without calling the negative button's
    // listener.
    storeFragment.alertDialog = AlertDialog.Builder(storeFragment.activity!!,
      R.style.DeliveryAlertDialog)
      .setMessage(R.string.loading)
      .setCancelable(true)
      .setNegativeButton(R.string.cancel, SearchCancelClickListener(combined))
      .show()
  }
}
