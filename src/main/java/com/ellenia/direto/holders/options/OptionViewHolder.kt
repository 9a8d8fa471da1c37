/*
 * Binds one row of an item's option list: it shows the option's name, its price formatted in the
 * currency named by a string resource, and its description, and it picks a radio button, checkbox
 * or amount button from the property's choice type. User changes flow to the presenter's
 * updateOptionAmount. Displayed amounts come back through a BehaviorSubject kept in the
 * presenter's optionSubjects map under a "propertyId-optionId" key, so state survives row
 * recycling. bind drops the previous subscriptions before rebinding, and recycle drops them too.
 * Options whose status is not active are greyed out, and clicking them opens a dialog instead of
 * changing the amount.
 */
package com.ellenia.direto.holders.options

import android.support.v4.content.ContextCompat
import android.support.v4.util.Pair
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.ellenia.direto.R
import com.ellenia.direto.adapters.ItemOptionsAdapter
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.extensions.setButtonTint
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Property
import com.ellenia.direto.presenters.ItemOptionsPresenter
import com.ellenia.direto.utils.OnNextSubscriber

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

import kotlinx.android.synthetic.main.item_option.view.*

import rx.Subscription
import rx.subjects.BehaviorSubject

/**
 * The constructor is private, so rows come only from create; the fragment is kept to reach its
 * presenter, activity and resources.
 */
class OptionViewHolder private constructor(view: View,
                                           private val fragment: BasePresenterFragment)
    : BaseViewHolder<Any?>(view), View.OnClickListener {

    /**
     * property and option are set only in bind; onClick dereferences them with !!, so a click
     * before the first bind would throw.
     */
    private var property: Property? = null
    private var option: Option? = null
    /**
     * Both subscriptions are kept so unsubscribe can cancel them when the row is rebound or
     * recycled.
     */
    private var amountSubscription: Subscription? = null
    private var amountButtonSubscription: Subscription? = null

    override fun bind(model: Any?) {
        // Both casts throw ClassCastException unless the model is a PropertyOption.
        val item = model as ItemOptionsAdapter.AdapterItem
        val propertyOption = item as ItemOptionsAdapter.AdapterItem.PropertyOption
        // This must run before the fields are reassigned, or the old subscriptions would keep
        // writing a previous option's amount into these reused views.
        unsubscribe()
        property = propertyOption.property
        option = propertyOption.option
        itemView.option_name.text = option!!.name

        if (option!!.price == null) {
            itemView.option_price.text = ""
        } else {
            val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
            // Currency.getInstance throws IllegalArgumentException if the resource string is not a
            // valid ISO 4217 code.
            format.currency = Currency.getInstance(itemView.context.getString(R.string.currency))
            itemView.option_price.text = format.format(option!!.price)
        }

        // A null description throws here, and an empty one hides the view.
        if (option!!.description!!.isEmpty()) {
            itemView.option_description.visibility = View.GONE
        } else {
            itemView.option_description.visibility = View.VISIBLE
        }
        itemView.option_description.text = option!!.description

        itemView.radioButton.setButtonTint(item.color)
        itemView.checkbox.setButtonTint(item.color)
        // Tint needs exactly the Active status, while enabling below needs it only as a prefix.
        itemView.amountButton.color = if (propertyOption.option.status == Option.Status.Active.value) item.color
        else ContextCompat.getColor(itemView.context, R.color.gray)

        // The radio button and the checkbox share this listener, which reads the fields when it
        // fires and turns checked into amount 1 and unchecked into amount 0.
        val onCheckedChange = { _: CompoundButton, isChecked: Boolean ->
            val presenter = fragment.presenter as ItemOptionsPresenter
            val checkedProperty = property!!
            val checkedOption = option!!
            firebaseAnalytics().trackEvent("item", if (isChecked) "add_option" else "remove_option")
            presenter.updateOptionAmount(checkedProperty, checkedOption, if (isChecked) 1 else 0)
            Unit
        }

        // Only one of the three controls stays visible, and the hidden toggles lose their listener
        // so they cannot report amounts.
        if (property!!.choiceType == "RADIO") {
            itemView.radioButton.visibility = View.VISIBLE
            itemView.checkbox.visibility = View.GONE
            itemView.amountButton.visibility = View.GONE

            itemView.checkbox.setOnCheckedChangeListener(null)
            itemView.radioButton.setOnCheckedChangeListener(onCheckedChange)
        } else if (property!!.choiceType == "CHECKBOX") {
            itemView.checkbox.visibility = View.VISIBLE
            itemView.radioButton.visibility = View.GONE
            itemView.amountButton.visibility = View.GONE

            itemView.checkbox.setOnCheckedChangeListener(onCheckedChange)
            itemView.radioButton.setOnCheckedChangeListener(null)
        } else if (property!!.choiceType == "MULTIPLE") {
            itemView.amountButton.visibility = View.VISIBLE
            itemView.radioButton.visibility = View.GONE
            itemView.checkbox.visibility = View.GONE

            itemView.checkbox.setOnCheckedChangeListener(null)
            itemView.radioButton.setOnCheckedChangeListener(null)

            // In MULTIPLE mode, maxChoices and minChoices must both be non-null.
            itemView.amountButton.max = option!!.maxChoices!!
            itemView.amountButton.min = option!!.minChoices!!
            itemView.amountButton.optionId = option!!.id

            val amountSubject: BehaviorSubject<Pair<String, Int>> = itemView.amountButton.getAmountSubject()
            amountButtonSubscription = amountSubject.subscribe(object : OnNextSubscriber<Pair<String, Int>>() {
                override fun onNext(optionIdAmount: Pair<String, Int>) {
                    // The amount button's subject carries pairs of option id and amount.
                    if (isUnsubscribed) return
                    val optionId = optionIdAmount.first
                    // The amount button emits for every option; only react to this one
                    if (optionId != option!!.id) return

                    (fragment.presenter as ItemOptionsPresenter).updateOptionAmount(property!!, option!!, optionIdAmount.second!!)
                    // After each emission that matches this option, the subscriber is registered
                    // with the fragment so it is cancelled when the fragment is destroyed.
                    fragment.unsubscribeOnDestroy(this)
                }
            })
        }

        val presenter = fragment.presenter as ItemOptionsPresenter
        // For example, property "p1" with option "o2" gives the key "p1-o2". The subject is
        // created lazily and stored in the presenter, so it outlives this holder.
        var subject: BehaviorSubject<Int>? = presenter.optionSubjects[property!!.id + "-" + option!!.id]
        if (subject == null) {
            subject = BehaviorSubject.create()
            presenter.optionSubjects[property!!.id + "-" + option!!.id] = subject
        }

        // The subject is seeded only once, from the saved selection or 0, so later binds reuse
        // whatever amount was last pushed.
        if (!subject!!.hasValue()) {
            val selectedOption = presenter.selectedOptionsMap[property!!.id + "-" + option!!.id]
            val amount = selectedOption?.amount ?: 0
            subject.onNext(amount)
        }

        // A BehaviorSubject replays its latest value on subscribe, so the views update immediately
        // during bind.
        amountSubscription = subject.subscribe(object : OnNextSubscriber<Int>() {
            override fun onNext(amount: Int) {
                if (isUnsubscribed) return

                // For example, an amount of 2 checks both toggles and shows 2 on the amount
                // button, while 0 unchecks them.
                val selected = amount > 0
                itemView.checkbox.isChecked = selected
                itemView.radioButton.isChecked = selected
                itemView.amountButton.setAmount(amount)
            }
        })

        itemView.setOnClickListener(this)

        // A null status, or one beginning with the Active value in any letter case, counts as
        // available.
        if (option!!.status == null || option!!.status!!.startsWith(Option.Status.Active.value, true)) {
            itemView.option_status.visibility = View.GONE
            itemView.setBackgroundColor(ContextCompat.getColor(fragment.appCompatActivity,
                    R.color.white))
            itemView.radioButton.isEnabled = true
            itemView.checkbox.isEnabled = true
            itemView.amountButton.findChildViewById<AppCompatImageView>(R.id.decreaseButton).isClickable = true
            itemView.amountButton.findChildViewById<AppCompatImageView>(R.id.increaseButton).isClickable = true
            itemView.amountButton.disabled = false
        } else {
            itemView.option_status.visibility = View.VISIBLE
            itemView.setBackgroundColor(ContextCompat.getColor(fragment.appCompatActivity,
                    R.color.almost_white))
            itemView.radioButton.isEnabled = false
            itemView.checkbox.isEnabled = false
            itemView.amountButton.findChildViewById<AppCompatImageView>(R.id.decreaseButton).isClickable = false
            itemView.amountButton.findChildViewById<AppCompatImageView>(R.id.increaseButton).isClickable = false
            itemView.amountButton.disabled = true
        }
    }

    /**
     * Recycling only cancels the subscriptions; the fields keep their last values.
     */
    override fun recycle() = unsubscribe()

    private fun unsubscribe() {
        amountSubscription?.unsubscribe()
        amountButtonSubscription?.unsubscribe()
    }

    override fun onClick(view: View?) {
        // A click anywhere on the row is routed to the visible control. A toggle fires the shared
        // listener, which then updates the presenter.
        if (option!!.status == null || option!!.status!!.startsWith(Option.Status.Active.value, true)) {
            if ("CHECKBOX" == property!!.choiceType) {
                itemView.checkbox.toggle()
            } else if (property!!.isRadioChoice) {
                itemView.radioButton.toggle()
            } else if ("MULTIPLE" == property!!.choiceType) {
                itemView.amountButton.increaseAmount()
            }
        } else {
            // For an unavailable option the click changes nothing; a cancelable dialog with a
            // no-op OK button explains why.
            AlertDialog.Builder(fragment.appCompatActivity,
                    R.style.DeliveryAlertDialog)
                    .setMessage(fragment.resources.getString(R.string.option_unavailable))
                    .setCancelable(true)
                    .setPositiveButton(fragment.resources.getString(R.string.ok)) { _, _ -> }
                    .show()
        }
    }

    companion object {
        fun create(parent: ViewGroup,
                   fragment: BasePresenterFragment): OptionViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself, while the
            // parent still supplies layout params.
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_option, parent, false)
            return OptionViewHolder(view, fragment)
        }
    }
}
