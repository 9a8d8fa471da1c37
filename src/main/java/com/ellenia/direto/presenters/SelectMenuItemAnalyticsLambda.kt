/*
 * Logs a Firebase Analytics select_content event for a menu item. The event carries the item's id
 * as a string, its name or an empty string, and the content type item.
 */
package com.ellenia.direto.presenters

import android.os.Bundle
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.entity.Item

class SelectMenuItemAnalyticsLambda(private val item: Item) : (StoreFragment) -> (Unit) {
  override fun invoke(storeFragment: StoreFragment) {
    // The !! assertion throws when the fragment has no analytics object.
    val analytics = storeFragment.analytics!!
    val bundle = Bundle()
    bundle.putString("item_id", item.id.toString())
    bundle.putString("item_name", item.encodedName.orEmpty())
    bundle.putString("content_type", "item")
    analytics.firebaseAnalytics.logEvent("select_content", bundle)
  }
}
