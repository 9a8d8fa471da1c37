/*
 * Runs the order-scheduling screen. When created, it watches the store and applies the store's
 * primary colour to the fragment and to any picker already on screen. When asked for hours, it
 * reads the cart once and fetches scheduling hours from the web service for takeout or delivery.
 * It then opens a date picker limited to the earliest and latest available days. The presenter and
 * fragment share state through the fragment's accentColor, datePickerDialog, timePickerDialog and
 * availableDays fields.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.observeOnce
import com.ellenia.direto.fragments.ScheduleOrderFragment
import com.ellenia.direto.model.entity.Cart
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.OrderSchedulingHoursResponse
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.toshiroSushi.R
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import java.util.GregorianCalendar

class ScheduleOrderPresenter : SimplePresenter<ScheduleOrderFragment>() {

    private val storeRepository: StoreRepository by lazy { StoreRepository() }
    private val cartRepository: CartRepository by lazy { CartRepository() }

    /**
     * Created on first access, keyed by AppSettings.default.lastUpdated, so the repository call
     * happens only once per presenter instance.
     */
    private val mStoreLiveData: LiveData<Store> by lazy {
        storeRepository.getStore(
            AppSettings.default.lastUpdated
        )
    }
    private val cartLiveData: LiveData<Cart> by lazy {
        cartRepository.getCart(AppSettings.default.lastUpdated)
    }

    var hoursShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        val application: DeliveryApplication = DeliveryApplication.getInstance()
        super.onCreate(savedInstanceState)

        // Observations are tied to this presenter's lifecycle, and null stores are ignored, so the
        // fragment keeps whatever accent it already had.
        CachedLiveData(mStoreLiveData).observe(this, Observer<Store> { store ->
            if (store != null) {
                withView {
                    // Stored on the fragment so a picker built later can reuse it instead of the
                    // colorPrimary fallback.
                    it.accentColor = ColorUtil.parseColor(store.settings.primaryColor)
                    val pickerDialog = it.datePickerDialog
                    // The colour may arrive after a picker is already showing, so only dialogs
                    // currently added are recoloured here; pickers built later read accentColor
                    // themselves.
                    if (pickerDialog != null && pickerDialog.isAdded) {
                        pickerDialog.setAccentColor(it.accentColor)
                    }
                    val timePickerDialog = it.timePickerDialog
                    if (timePickerDialog != null && timePickerDialog.isAdded) {
                        timePickerDialog.setAccentColor(it.accentColor)
                    }
                }
            }
        })
    }

    fun requestSchedulingHours() {
        // With no store selected, the method returns before showing loading or touching
        // hoursShown.
        val store = AppSettings.default.store ?: return

        hoursShown = false

        withView { it.showLoading() }
        // The cart is read once per request: takeout or delivery hours.
        cartLiveData.observeOnce { cart ->
            val observable = app.webservices.orderSchedulingHours(
                AppSettings.default.brand,
                store,
                if (cart?.address?.isTakeout() == true) 1 else 0
            )
                .compose(DefaultSchedulers.create<OrderSchedulingHoursResponse>())
            observable.subscribe(object : OnNextSubscriber<OrderSchedulingHoursResponse>() {
                override fun onNext(response: OrderSchedulingHoursResponse?) {
                    val data = response!!.data
                    // A missing data object, a missing day list or an empty day list all end the
                    // same way: loading is hidden and the "cannot schedule" message is shown
                    // instead of a picker.
                    if (data == null || data!!.available_days == null || data!!.available_days!!.isEmpty()) {
                        withView { it.hideLoading() }
                        withView { it.showMessage(app.getString(R.string.cannot_schedule_order_now)) }
                    } else {
                        // hoursShown is reset before each request and set once the loading dialog
                        // is dismissed; the date picker is built only while it stays false.
                        if (!hoursShown) {
                            // A linear scan seeded with the first entry finds both bounds in one
                            // pass, whatever the list order. For example, days 5, 3 and 9 give
                            // minDate 3 and maxDate 9.
                            var minDate = data!!.available_days!!.get(0).date
                            var maxDate = data!!.available_days!!.get(0).date
                            for (day in data!!.available_days!!) {
                                if (day.date.before(minDate)) {
                                    minDate = day.date
                                }
                                if (day.date.after(maxDate)) {
                                    maxDate = day.date
                                }
                            }
                            withView { it.hideLoading() }
                            withView {
                                // The full day list is handed to the fragment before the
                                // disabled-day loop below starts calling getTimepoints.
                                it.availableDays = data!!.available_days

                                val calendarMinDate = Calendar.getInstance()
                                calendarMinDate.time = minDate
                                val calendarMaxDate = Calendar.getInstance()
                                calendarMaxDate.time = maxDate
                                val pickerDialog: DatePickerDialog
                                pickerDialog = DatePickerDialog.newInstance(
                                    it,
                                    calendarMinDate.get(Calendar.YEAR),
                                    calendarMinDate.get(Calendar.MONTH),
                                    calendarMinDate.get(Calendar.DAY_OF_MONTH)
                                )
                                // Kept on the fragment so the store observer in onCreate can
                                // recolour it if the colour arrives late.
                                it.datePickerDialog = pickerDialog

                                pickerDialog.setMinDate(calendarMinDate)
                                pickerDialog.setMaxDate(calendarMaxDate)
                                // Zero means no store colour has been parsed yet, so the app's
                                // colorPrimary is used instead.
                                if (it.accentColor != 0) {
                                    pickerDialog.setAccentColor(it.accentColor)
                                } else {
                                    pickerDialog.setAccentColor(
                                        ContextCompat.getColor(
                                            it.activity!!,
                                            R.color.colorPrimary
                                        )
                                    )
                                }
                                // Days after the first one that have no available hours get disabled
                                val disabledDates = mutableListOf<Calendar>()
                                // The loop advances before it checks, so the first day is never
                                // tested and the last day is. For example, with min 3 and max 6,
                                // the days checked are 4, 5 and 6. The loop stops once currentDate
                                // is no longer before calendarMaxDate.
                                var currentDate = calendarMinDate.clone() as Calendar
                                while (currentDate.before(calendarMaxDate)) {
                                    currentDate.add(Calendar.DATE, 1)
                                    // Re-cloning after add means getTimepoints gets a new instance
                                    // on each pass, so the next add never changes a Calendar it
                                    // was already given.
                                    currentDate = currentDate.clone() as Calendar
                                    val hours = it.getTimepoints(currentDate)
                                    if (hours.isEmpty()) {
                                        // Rebuilt from year, month and day only, so the disabled
                                        // entry carries no time of day from the fetched dates.
                                        val disabledDate =
                                            GregorianCalendar(
                                                currentDate.get(Calendar.YEAR),
                                                currentDate.get(Calendar.MONTH),
                                                currentDate.get(Calendar.DAY_OF_MONTH)
                                            )
                                        disabledDates.add(disabledDate)
                                    }
                                }
                                pickerDialog.setDisabledDays(disabledDates.toTypedArray())


                                // The picker is shown through the activity's fragment manager; the
                                // callback passed to newInstance above is the fragment itself.
                                pickerDialog.show(it.activity!!.fragmentManager, "Datepickerdialog")


                            }
                        }
                    }
                }

                // A null error is replaced by an empty Throwable. The retry Runnable calls
                // requestSchedulingHours again, which resets hoursShown, shows loading and reads
                // the cart once more.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    withView { it.hideLoading() }
                    withView { it.showConnectionError(e ?: Throwable(), Runnable { this@ScheduleOrderPresenter.requestSchedulingHours() }) }
                }
            })
        }
    }
}
