package com.ellenia.direto.helpers

import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.text.Spanned
import com.ellenia.direto.extensions.formatCardNumber
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.wrapper.MissingField
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData
import com.ellenia.toshiroSushi.R

/**
 * The alert dialogs the checkout and store screens share. Each one shows only while the fragment
 * is attached; a detached fragment gets no dialog. Cancel buttons only close the dialog.
 */
object DialogHelper {

    /**
     * The profile lacks fields the order needs: names them, and OK runs onConfirm (which opens
     * the form to fill them in).
     */
    @JvmStatic
    fun showMissingFieldsDialog(fragment: Fragment, missingFields: List<MissingField>, onConfirm: () -> Unit) {
        val context = fragment.context ?: return
        // Fields without a name are left out of the list, e.g. "name, phone". If none has a name,
        // the list is empty.
        AlertDialog.Builder(context, R.style.DeliveryAlertDialog)
            .setTitle(R.string.missing_fields_title)
            .setMessage(context.getString(R.string.missing_fields_message,
                missingFields.mapNotNull { it.name }.joinToString(", ")))
            .setPositiveButton(R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * The card being paid with needs a billing address: choosing one runs onConfirm (which opens
     * the address picker).
     */
    @JvmStatic
    fun showBillingAddressDialog(fragment: Fragment, data: OnlinePaymentFormData, onConfirm: () -> Unit) {
        val context = fragment.context ?: return
        // A payment without a card passes a null number to formatCardNumber.
        AlertDialog.Builder(context, R.style.DeliveryAlertDialog)
            .setMessage(context.getString(R.string.billing_address_needed, formatCardNumber(data.card?.number)))
            .setPositiveButton(R.string.choose_billing_address) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * A card payment failed and the card can be paid on delivery instead: the pay-on-delivery
     * button runs onChangeToOfflinePayment. A critical error is titled as an error and can only
     * be left through the buttons; otherwise it is a warning that back or a tap outside closes.
     */
    @JvmStatic
    fun showErrorDialog(fragment: Fragment, message: Spanned, isCritical: Boolean, onChangeToOfflinePayment: () -> Unit) {
        val context = fragment.context ?: return
        AlertDialog.Builder(context, R.style.DeliveryAlertDialog)
            .setTitle(if (isCritical) R.string.error else R.string.warning)
            .setMessage(message)
            .setCancelable(!isCritical)
            .setPositiveButton(R.string.pay_on_delivery) { _, _ -> onChangeToOfflinePayment() }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * A titled message with an OK button that closes it.
     */
    @JvmStatic
    fun showWarningDialog(fragment: Fragment, title: String, message: String) {
        val context = fragment.context ?: return
        AlertDialog.Builder(context, R.style.DeliveryAlertDialog)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * The store is closed now: lists its opening hours, one weekday a line. A store that
     * delivers also offers to schedule the order, which runs onSchedule.
     */
    @JvmStatic
    fun showStoreStatusDialog(fragment: Fragment, isDeliverable: Boolean, businessHours: List<BusinessHour>?, onSchedule: () -> Unit) {
        val context = fragment.context ?: return
        // A null list gives an empty message. A shift whose start equals its end is shown as full
        // time.
        val hours = businessHours.orEmpty().joinToString("\n") { day ->
            val shifts = if (day.open == false || day.shifts.isEmpty()) {
                // Only an explicit false or an empty shift list counts as closed. An open value of
                // null with shifts is shown as open.
                context.getString(R.string.business_hour_closed)
            } else {
                // The second shift counts only when flagged, as in the business hours list.
                day.shifts.take(if (day.hasSecondShift == true) 2 else 1).joinToString(", ") { shift ->
                    if (shift.start == shift.end) context.getString(R.string.business_hour_full_time)
                    else context.getString(R.string.business_hour_shift, shift.start, shift.end)
                }
            }
            "${day.weekday}: $shifts"
        }
        val builder = AlertDialog.Builder(context, R.style.DeliveryAlertDialog)
            .setTitle(R.string.store_unavailable_now)
            .setMessage(hours)
        // Scheduling is offered only to a store that delivers. Any other store gets a single OK.
        if (isDeliverable) {
            builder.setPositiveButton(R.string.schedule_order) { _, _ -> onSchedule() }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        } else {
            builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        }
        builder.show()
    }
}
