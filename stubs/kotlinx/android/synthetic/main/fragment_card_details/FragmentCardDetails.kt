// Stand-in for the Kotlin Android Extensions output for layout fragment_card_details
// (no Maven plugin makes it): the views CardDetailsFragment reaches, found in the fragment's view.
package kotlinx.android.synthetic.main.fragment_card_details

import android.support.v4.app.Fragment
import android.widget.Button
import android.support.v7.widget.CardView
import android.widget.CheckBox
import android.support.constraint.ConstraintLayout
import android.support.design.widget.FloatingActionButton
import android.widget.TextView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.support.v4.view.ViewPager
import com.ellenia.toshiroSushi.R

/**
 * Each accessor here looks its view up again on every read and throws when the fragment has no
 * view, unlike the plugin's own accessors, which cache the views they find and give null then.
 */
val Fragment.toolbar: Toolbar
    get() = view!!.findViewById(R.id.toolbar)

val Fragment.card_preview: CardView
    get() = view!!.findViewById(R.id.card_preview)

val Fragment.card_preview_back: CardView
    get() = view!!.findViewById(R.id.card_preview_back)

val Fragment.viewpager: ViewPager
    get() = view!!.findViewById(R.id.viewpager)

val Fragment.left_button: FloatingActionButton
    get() = view!!.findViewById(R.id.left_button)

val Fragment.right_button: FloatingActionButton
    get() = view!!.findViewById(R.id.right_button)

val Fragment.finish_order: View
    get() = view!!.findViewById(R.id.finish_order)

val Fragment.finish_order_btn_text: TextView
    get() = view!!.findViewById(R.id.finish_order_btn_text)

val Fragment.save_card_checkbox: CheckBox
    get() = view!!.findViewById(R.id.save_card_checkbox)

val Fragment.billing_address_checkbox: CheckBox
    get() = view!!.findViewById(R.id.billing_address_checkbox)

val Fragment.btn_save: Button
    get() = view!!.findViewById(R.id.btn_save)

val Fragment.constraint_layout: ConstraintLayout
    get() = view!!.findViewById(R.id.constraint_layout)

val Fragment.finish_order_group: View
    get() = view!!.findViewById(R.id.finish_order_group)

val Fragment.field_error: TextView
    get() = view!!.findViewById(R.id.field_error)

val Fragment.phony_form: ViewGroup
    get() = view!!.findViewById(R.id.phony_form)
