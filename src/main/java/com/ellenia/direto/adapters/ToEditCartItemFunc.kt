/*
 * Maps one ItemWithProperties to a single-value Observable of EditCartItem, which suits a flatMap
 * over cart items. The title is the amount, "x " and the name. The details are HTML in a gray
 * font: one bulleted line per property listing its options, and a final bullet for the item's
 * comments when it has any.
 */
package com.ellenia.direto.adapters

import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.toshiroSushi.R
import rx.Observable
import rx.functions.Func1

internal class ToEditCartItemFunc(private val adapter: EditCartAdapter) : Func1<ItemWithProperties, Observable<EditCartAdapter.EditCartItem>> {

    override fun call(wrapper: ItemWithProperties): Observable<EditCartAdapter.EditCartItem> {

        // 300 is only the starting capacity; the builder grows as needed.
        val details = StringBuilder(300)
        details.append("<font color=\"#8b8b8b\">")

        for (options in wrapper.properties ?: emptyList()) {
            val propertyName = options.property?.name
            details.append("  &nbsp&nbsp&nbsp\u2022 ").append(propertyName).append(": ")

            var hasOptions = false
            for (option in options.options ?: emptyList()) {
                val optionName = option.name
                val optionQuantity = option.amount
                // A null amount counts as 0, so only amounts above 1 get a prefix. For example,
                // amount 2 gives "2x " before the option name.
                if ((optionQuantity ?: 0) > 1) {
                    details.append(optionQuantity).append("x ")
                }
                details.append(optionName).append(", ")
                hasOptions = true
            }
            // Removes the ", " left after the last option, so "A, B, " becomes "A, B". A property
            // with no options keeps its name and colon only.
            if (hasOptions) {
                details.setLength(details.length - 2)
            }
            details.append("<br/>")
        }

        wrapper.item?.let { item ->
            if (item.comments?.isNotEmpty() == true) {
                details.append("  &nbsp&nbsp&nbsp\u2022 ")
                        .append(adapter.fragment.getString(R.string.observation, wrapper.item?.comments))
                        .append("<br/>")
            }
        }

        details.append("</font>")
        details.append("<br/>")
        // Cutting 5 characters removes exactly the "<br/>" added on the line above, so the details
        // end with the closing font tag.
        details.setLength(details.length - 5)

        return Observable.just(EditCartAdapter.EditCartItem().apply {
            itemId = wrapper.item?.uid
            // A null amount or name is written as the text null.
            title = StringBuilder().append(wrapper.item?.amount.toString()).append("x ").append(wrapper.item?.name).toString()
            this.details = details.toString()
        })
    }
}
