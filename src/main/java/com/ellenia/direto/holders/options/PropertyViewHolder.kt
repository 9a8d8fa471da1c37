/*
 * Draws the header of one property section with its name, description and an optional sort button.
 * bind records the property id in propertyKey and shows the sort button only when the property has
 * more than one option. When the row is expanded, bind styles the description in red medium type
 * and plays a short pulse; otherwise it uses regular gray. onSortClick puts that key into the
 * fragment's sortKey, makes sure a sort flag exists for it and shows SortItemPropertiesFragment as
 * a dialog. The dialog has the options fragment as its target, so it can reach it through
 * getTargetFragment.
 */
package com.ellenia.direto.holders.options

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.ellenia.direto.R
import com.ellenia.direto.adapters.ItemOptionsAdapter.AdapterItem
import com.ellenia.direto.adapters.ItemOptionsAdapter.AdapterItem.PropertyHeader
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.fragments.SortItemPropertiesFragment
import com.ellenia.direto.holders.BaseViewHolder

/**
 * With a private constructor, instances come only from create.
 */
class PropertyViewHolder private constructor(view: View, private val fragment: ItemOptionsFragment)
    : BaseViewHolder<AdapterItem>(view) {

    /**
     * Null until the first bind; onSortClick reads it to know which property to sort.
     */
    private var propertyKey: String? = null

    companion object {
        fun create(parent: ViewGroup, fragment: ItemOptionsFragment)
                = PropertyViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.property_header, parent, false), fragment)

        // Opens the sort dialog for the holder's property
        fun onSortClick(holder: PropertyViewHolder) {
            val fragment = holder.fragment
            val key = holder.propertyKey
            firebaseAnalytics().trackEvent("item", "sort")
            fragment.sortKey = key
            // An existing flag is kept, so a sort chosen before survives reopening the dialog; a
            // null key stores sortKey as null and adds no flag.
            if (!fragment.sortFlags.containsKey(key) && key != null) {
                fragment.sortFlags[key] = ItemOptionsFragment.SortFlag.Default
            }
            val sortFragment = Fragment.instantiate(fragment.activity,
                    SortItemPropertiesFragment::class.java.name) as SortItemPropertiesFragment
            // The dialog's itemId receives the property id, not an item id.
            sortFragment.itemId = key
            sortFragment.setTargetFragment(fragment, 0)
            sortFragment.show(fragment.requireFragmentManager(), sortFragment.tag)
        }
    }

    override fun bind(item: AdapterItem) {
        // The cast throws for other item types and smart-casts item to PropertyHeader for the rest
        // of bind.
        item as PropertyHeader
        this.propertyKey = item.property.id
        itemView.findViewById<TextView>(R.id.property_name).text = item.property.name
        // Null options count as none.
        val options = item.property.options.orEmpty()
        options.let {
            // With 0 or 1 options the button is hidden and its listener cleared; with 2 or more it
            // is shown and opens the sort dialog.
            if (options.size <= 1) {
                itemView.findViewById<ImageView>(R.id.button_sort).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.button_sort)
                        .setOnClickListener(null)
            } else {
                itemView.findViewById<ImageView>(R.id.button_sort).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.button_sort)
                        .setOnClickListener({ onSortClick(this) })
            }
        }

        itemView.findViewById<TextView>(R.id.property_name).text = item.property.name
        if (item.expanded) {
            itemView.findViewById<TextView>(R.id.property_description).setTextColor(
                    ContextCompat.getColor(itemView.context,
                            R.color.red_warning)
            )
            itemView.findViewById<TextView>(R.id.property_description).typeface = ResourcesCompat.getFont(itemView.context, R.font.rubik_medium)
            // Both axes go 1 → 1.2 → 1 together, a single pulse with the default duration,
            // replayed on every bind while expanded.
            val scaleX = ObjectAnimator.ofFloat(itemView.findViewById<TextView>(R.id.property_description), "scaleX", 1f, 1.2f, 1f)
            val scaleY = ObjectAnimator.ofFloat(itemView.findViewById<TextView>(R.id.property_description), "scaleY", 1f, 1.2f, 1f)
            val scaleDown = AnimatorSet()
            scaleDown.playTogether(scaleX, scaleY)

            scaleDown.interpolator = AccelerateDecelerateInterpolator()
            scaleDown.start()
        } else {
            // Resetting font and color matters because a recycled holder may still carry the red
            // expanded style.
            itemView.findViewById<TextView>(R.id.property_description).typeface = ResourcesCompat.getFont(itemView.context, R.font.rubik)
            itemView.findViewById<TextView>(R.id.property_description).setTextColor(ContextCompat.getColor(itemView.context, R.color.text_dark_gray))
        }
        // The description must be non-null, since !! throws otherwise; an empty one hides the
        // view.
        if (item.property.description!!.isEmpty()) itemView.findViewById<TextView>(R.id.property_description).visibility = View.GONE
        else {
            itemView.findViewById<TextView>(R.id.property_description).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.property_description).text = item.property.description
        }
    }
}
