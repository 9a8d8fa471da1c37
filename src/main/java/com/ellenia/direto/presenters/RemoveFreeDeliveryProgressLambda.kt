/*
 * Hides the free-delivery progress footer and clears the presenter's visibility flag. This undoes
 * what FreeDeliveryProgressLambda sets when it shows the footer.
 */
package com.ellenia.direto.presenters

import android.support.constraint.ConstraintLayout
import android.view.View
import com.ellenia.direto.R
import com.ellenia.direto.fragments.StoreFragment

internal object RemoveFreeDeliveryProgressLambda : (StoreFragment) -> (Unit) {
  override fun invoke(storeFragment: StoreFragment) {
    (storeFragment.presenter as StorePresenter).isFreeDeliveryProgressVisible = false
    // GONE rather than INVISIBLE, so the footer takes no layout space.
    storeFragment.requireView().findViewById<ConstraintLayout>(R.id.free_delivery_progress_footer)
      .visibility = View.GONE
  }
}
