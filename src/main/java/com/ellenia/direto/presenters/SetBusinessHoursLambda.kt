package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.BusinessHour
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Shows the store's status from its hours: open until the end of today's current shift, else
 * accepting scheduled orders, else opening at today's next shift, else unavailable. Weekdays
 * come in English ("Monday") and times as "HH:mm".
 */
class SetBusinessHoursLambda(private val presenter: StorePresenter, private val hours: List<BusinessHour>) : (StoreFragment) -> Unit {
    override fun invoke(storeFragment: StoreFragment) {
        val store = presenter.store ?: return
        val app = presenter.app
        val list = hours.toMutableList()
        val now = Calendar.getInstance()
        val today = now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US)
        val time = SimpleDateFormat("HH:mm", Locale.US).format(now.time)
        // Only today's entry counts, unless it is marked closed; a null open counts as open.
        val shifts = hours.firstOrNull { it.weekday.equals(today, ignoreCase = true) && it.open != false }?.shifts.orEmpty()
        // An end at or before the start runs past midnight.
        val current = shifts.firstOrNull { val start = it.start ?: ""; val end = it.end ?: ""
            // "HH:mm" is zero-padded, so text order is time order: at "23:30", a 22:00–02:00 shift
            // is current and an 18:00–22:00 shift is not.
            time >= start && (time < end || end <= start) }
        // A shift that starts exactly now is not the next one.
        val next = shifts.filter { (it.start ?: "") > time }.minByOrNull { it.start ?: "" }
        val update = when {
            // Empty hours mean unavailable, ahead of every other rule.
            hours.isEmpty() -> StoreUnavailableFallbackUpdate(store, app, list)
            // An isOpenNow of false overrides the shift; null does not.
            current != null && store.isOpenNow != false -> OpenUntilStoreUpdate(store, app, current, list)
            store.settings.acceptScheduledOrders == true -> AcceptingScheduledOrdersUpdate(store, app, list)
            next != null -> OpensAtUpdate(store, app, next, list)
            else -> StoreUnavailableNowUpdate(store, app, list)
        }
        update(storeFragment)
    }
}
