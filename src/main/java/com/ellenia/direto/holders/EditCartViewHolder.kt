/*
 * Shows one cart entry as a row with its title, its details rendered from HTML, and edit and
 * delete icons. A tap on edit goes through EditItemClickListener to the companion's editItem,
 * which opens the item screen for a result under EditCartFragment's request code. A tap on delete
 * looks up the matching product in the fragment's cart and hands it to the target fragment. Both
 * handlers read the `item` field that bind sets, so a row must be bound before it is tapped.
 */
package com.ellenia.direto.holders

import android.text.Html
import android.view.View
import android.widget.ImageView
import butterknife.ButterKnife
import com.ellenia.direto.R
import com.ellenia.direto.adapters.EditCartAdapter
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.fragments.EditCartFragment
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.widgets.DeliveryTextView
import timber.log.Timber

class EditCartViewHolder
constructor(view: View, val fragment: EditCartFragment) : BaseViewHolder<Any>(view) {

    // Replaced on every bind; the click handlers read it with !!, so a tap on a row that was never
    // bound throws.
    var item: EditCartAdapter.EditCartItem? = null

    init {
        ButterKnife.bind(this, view)
    }

    override fun bind(model: Any) {
        // The holder accepts Any, but any model that is not an EditCartItem throws
        // ClassCastException here.
        val cartItem = model as EditCartAdapter.EditCartItem
        item = cartItem

        itemView.findViewById<DeliveryTextView>(R.id.name).text = cartItem.title
        itemView.findViewById<DeliveryTextView>(R.id.description).text = Html.fromHtml(cartItem.details)

        itemView.findViewById<ImageView>(R.id.icon_edit).setOnClickListener(EditItemClickListener(this))
        itemView.findViewById<ImageView>(R.id.icon_delete).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val selectedItem = item!!
                firebaseAnalytics().trackEvent("cart", "remove")

                // Matches the cart product whose item uid equals this row's itemId; the break
                // stops at the first match, so only one product is forwarded even if two share a
                // uid, and with no match nothing happens.
                for (p in fragment.cart!!.items!!) {
                    if (p.item!!.uid == selectedItem.itemId) {
                        val parent = fragment.targetFragment
                        // Deletion is forwarded only when this fragment reports to
                        // ReviewOrderFragment; under any other target the tap is logged and
                        // nothing is removed.
                        if (parent is ReviewOrderFragment) {
                            parent.onItemDeleted(p)
                        } else {
                            Timber.e(Throwable(), "User tried to delete an item, but parent fragment was not ReviewOrderFragment")
                        }
                        break
                    }
                }
            }
        })

        // Tests the rendered text rather than the raw details, so markup that yields no characters
        // also hides the field.
        if (itemView.findViewById<DeliveryTextView>(R.id.description).text.toString().isEmpty()) {
            itemView.findViewById<DeliveryTextView>(R.id.description).visibility = View.GONE
        } else {
            itemView.findViewById<DeliveryTextView>(R.id.description).visibility = View.VISIBLE
        }
    }

    internal class EditItemClickListener constructor(private val holder: EditCartViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            EditCartViewHolder.editItem(holder)
        }
    }

    companion object {

        fun editItem(editCartViewHolder: EditCartViewHolder) {
            val fragment = editCartViewHolder.fragment
            val item = editCartViewHolder.item!!
            firebaseAnalytics().trackEvent("cart", "view_item")
            val intent = IntentsFactory.itemIntent(fragment.requireActivity(), item.itemId)
            fragment.startActivityForResult(intent, EditCartFragment.requestCode)
        }
    }
}
