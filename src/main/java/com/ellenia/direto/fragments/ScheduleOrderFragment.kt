/*
 * Runs the order-scheduling flow as a date picker followed by a time picker, whose selectable
 * times come from availableDays for the chosen day. The presenter's requestSchedulingHours opens
 * the pickers, then onDateSet stores the day in selectedDate and opens the time picker, and
 * onTimeSet merges that day with the chosen time and hands the result to the parent fragment.
 * Cancelling the time picker calls requestSchedulingHours again. Messages and connection errors go
 * to the parent fragment, so this fragment must be nested in a BasePresenterFragment.
 */
package com.ellenia.direto.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.util.ArrayMap
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.interfaces.OrderSchedulerFragmentInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.AvailableDay
import com.ellenia.direto.presenters.ScheduleOrderPresenter
import com.ellenia.direto.utils.DateHelper
import com.ellenia.toshiroSushi.R
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import timber.log.Timber
import java.util.Calendar

class ScheduleOrderFragment : BasePresenterFragment(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Zero means no custom accent, and the time picker falls back to colorPrimary.
     */
    var accentColor: Int = 0

    /**
     * Must be set before a date is picked, because getTimepoints dereferences it with !!.
     */
    var availableDays: List<AvailableDay>? = null
    private var alertDialog: AlertDialog? = null
    var timePickerDialog: TimePickerDialog? = null
    var datePickerDialog: DatePickerDialog? = null
    /**
     * Holds the day chosen in onDateSet; onTimeSet reads it with !!, so the date must always be
     * set first.
     */
    private var selectedDate: Calendar? = null
    private var selectedDateTime: Calendar? = null

    // Selectable times per formatted day
    private val timepointCache = ArrayMap<String, Array<Timepoint>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedule_order, container, false)
    }

    /**
     * Dismissing this dialog, by any path, sets hoursShown on the presenter, so the presenter must
     * be a ScheduleOrderPresenter.
     */
    override fun showLoading() {
        alertDialog = AlertDialog.Builder(activity!!, R.style.DeliveryAlertDialog)
                .setMessage(R.string.loading)
                .setOnDismissListener(DialogInterface.OnDismissListener { (this@ScheduleOrderFragment.presenter as ScheduleOrderPresenter).hoursShown = true })
                .create()

        alertDialog!!.show()
    }

    override fun onDestroyView() {
        alertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        super.onDestroyView()
    }

    /**
     * Clears the reference after dismissing, so the next showLoading builds a new dialog; nothing
     * happens if the fragment is no longer added.
     */
    override fun hideLoading() {
        if (isAdded) {
            if (alertDialog != null && alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
                alertDialog = null
            }
        }
    }

    override fun showMessage(message: String) {
        (parentFragment as BasePresenterFragment).showMessage(message)
    }

    override fun showConnectionError(e: Throwable, runnable: Runnable) {
        (parentFragment as BasePresenterFragment).showConnectionError(e, runnable)
    }

    override fun createPresenter(): BasePresenter {
        return ScheduleOrderPresenter()
    }

    override fun initViews() {

    }

    /**
     * Asks the presenter for the scheduling hours, which opens the pickers. Called right after
     * ScheduleOrderUtil adds this fragment, so it waits until the fragment and its presenter are
     * set up.
     */
    fun open() {
        whenInitialized { (presenter as ScheduleOrderPresenter).requestSchedulingHours() }
    }

    fun onTimePickerCanceled() {
        (presenter as ScheduleOrderPresenter).requestSchedulingHours()
    }

    /**
     * Result is cached under the formatted day, so a day is parsed once, including days that yield
     * an empty array. Days with null hours are skipped, and hours of several entries with the same
     * date are concatenated.
     */
    fun getTimepoints(calendar: Calendar): Array<Timepoint> {
        val date = DateHelper.formatCalendar(calendar)

        val timepointList = timepointCache[date]
        if (timepointList != null) {
            return timepointList
        }

        val timepoints = mutableListOf<Timepoint>()
        for (day in availableDays!!) {
            if (day.hours == null) {
                continue
            }

            // The formatted ISO date of each day must match the formatCalendar string, or no times
            // are found for the chosen day.
            if (DateHelper.formatIsoDate(day.date.time) == date) {
                for (hour in day.hours!!) {
                    // Hours come as "HH:mm"
                    val tokens = hour.split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()

                    // For example, "18:45" splits into tokens 18 and 45, giving Timepoint(18, 45).
                    val timepoint = Timepoint(tokens[0].toInt(), tokens[1].toInt())
                    timepoints.add(timepoint)
                }
            }
        }

        val list = timepoints.toTypedArray()
        timepointCache[date] = list
        return list
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // getInstance keeps the current time of day, and set changes only year, month and day, so
        // the picker opens at the current hour and minute; the picker's month goes straight into
        // Calendar.set.
        selectedDate = Calendar.getInstance().apply {
            this.set(year, monthOfYear, dayOfMonth)
        }

        val date = selectedDate!!
        val hour = date[Calendar.HOUR_OF_DAY]
        val minute = date[Calendar.MINUTE]

        // The last argument puts the time picker in 24-hour mode, matching the "HH:mm" hours.
        timePickerDialog = TimePickerDialog.newInstance(this, hour, minute, true)
        val tpd = timePickerDialog
        if (accentColor != 0) {
            tpd!!.setAccentColor(accentColor)
        } else {
            tpd!!.setAccentColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
        }

        tpd.vibrate(true)
        tpd.setOnCancelListener(DialogInterface.OnCancelListener { onTimePickerCanceled() })
        tpd.enableSeconds(false)

        val timepoints = getTimepoints(date)
        // Limits the picker to the available hours of the chosen day.
        tpd.setSelectableTimes(timepoints)

        tpd.show(activity!!.fragmentManager, "Timepickerdialog")
    }


    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {
        firebaseAnalytics().trackEvent("cart", "schedule_submit")

        // Seconds and milliseconds stay as those of the current time; only date, hour and minute
        // are overwritten, so day D with 19:30 becomes D at 19:30.
        selectedDateTime = Calendar.getInstance()

        val date = selectedDate!!
        date.let {
            selectedDateTime!!.set(it[Calendar.YEAR], it[Calendar.MONTH], it[Calendar.DAY_OF_MONTH])
            selectedDateTime!![Calendar.HOUR_OF_DAY] = hourOfDay
            selectedDateTime!![Calendar.MINUTE] = minute
        }

        // If the parent does not implement the interface, the choice is only logged and goes
        // nowhere.
        if (parentFragment is OrderSchedulerFragmentInterface) {
            (parentFragment as OrderSchedulerFragmentInterface).onScheduleDateSelected(selectedDateTime)
        } else {
            Timber.e(Throwable(), "parent fragment not instance of OrderSchedulerFragmentInterface")
        }
    }
}
