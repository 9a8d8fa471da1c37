package com.ellenia.direto.presenters

import android.support.v7.app.AlertDialog
import com.ellenia.direto.fragments.SearchCancelClickListener
import com.ellenia.direto.fragments.SearchResponseSubscriber
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.toshiroSushi.R
import rx.Observable

/**
 * Builds and assigns the loading dialog shown while a search runs, offering a cancel button.
 */
internal object SearchButtonDialogLambda : (StoreFragment) -> (Unit) {
  override fun invoke(storeFragment: StoreFragment) {
    // The cancel listener receives this combined observable so cancelling acts on the search
    // subscription.
    val combined =
      Observable.a(SearchResponseSubscriber(storeFragment), storeFragment.scrollSubject)
    storeFragment.alertDialog = AlertDialog.Builder(storeFragment.activity!!,
      R.style.DeliveryAlertDialog)
      .b(R.string.loading)
      .a(true)
      .b(R.string.cancel, SearchCancelClickListener(combined))
      .c()
  }
}
