package com.ellenia.direto.widgets

import android.os.Handler
import android.os.Looper
import android.os.Message

import java.lang.ref.WeakReference

/**
 * Copy of the design library's SnackbarManager, with one manager per tag instead of one for the
 * whole app. It holds the snackbar on screen and the one queued after it, and dismisses each when
 * its time is up. Members ending in "Locked" expect the caller to hold [lock].
 */
class SnackbarManager private constructor() {

    /**
     * show, dismiss, the pause calls and the timeout change the two records only while holding
     * this lock.
     */
    val lock = Any()

    /**
     * On the main looper, so timeouts and the dismiss they cause run on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper(), Handler.Callback { message ->
        when (message.what) {
            MSG_TIMEOUT -> {
                // obj is the record the timeout was set for; removeCallbacksAndMessages(record)
                // finds the message by it.
                handleTimeout(message.obj as SnackbarRecord)
                true
            }
            else -> false
        }
    })

    /**
     * At most one shown and one queued; a show for a new snackbar replaces the queued one.
     */
    var currentSnackbar: SnackbarRecord? = null
    var nextSnackbar: SnackbarRecord? = null

    interface Callback {
        fun show()

        fun dismiss(event: Int)
    }

    /**
     * The callback is held weakly, so a snackbar whose view is gone does not stay in the manager.
     */
    class SnackbarRecord(var duration: Int, callback: Callback) {
        val callback = WeakReference(callback)
        var paused = false

        /**
         * Compares the very object, not equals; a collected callback matches nothing.
         */
        fun isSnackbar(callback: Callback?): Boolean = callback != null && this.callback.get() === callback
    }

    fun show(callback: Callback, duration: Int) {
        synchronized(lock) {
            if (isCurrentSnackbar(callback)) {
                // Already showing: only the duration and its timeout are renewed.
                currentSnackbar!!.duration = duration
                // Messages are keyed by the record, so this drops only this snackbar's pending
                // timeout.
                handler.removeCallbacksAndMessages(currentSnackbar)
                scheduleTimeoutLocked(currentSnackbar!!)
                return
            } else if (isNext(callback)) {
                nextSnackbar!!.duration = duration
            } else {
                // A snackbar queued before is dropped without any dismiss call.
                nextSnackbar = SnackbarRecord(duration, callback)
            }
            // The queued snackbar is shown once the current one has finished leaving.
            if (currentSnackbar != null && cancelSnackbarLocked(currentSnackbar!!, DISMISS_EVENT_CONSECUTIVE)) {
                return
            }
            // Reached with no current snackbar, or with one whose callback was collected; that one
            // is dropped without a dismiss.
            currentSnackbar = null
            showNextSnackbarLocked()
        }
    }

    fun dismiss(callback: Callback, event: Int) {
        synchronized(lock) {
            if (isCurrentSnackbar(callback)) {
                // The record stays current after this; only the snackbar is told to go.
                cancelSnackbarLocked(currentSnackbar!!, event)
            } else if (isNext(callback)) {
                cancelSnackbarLocked(nextSnackbar!!, event)
            }
        }
    }

    fun pauseTimeout(callback: Callback) {
        synchronized(lock) {
            // Pausing twice does nothing. The time left is not kept, so a restore starts the whole
            // duration again.
            if (isCurrentSnackbar(callback) && !currentSnackbar!!.paused) {
                currentSnackbar!!.paused = true
                handler.removeCallbacksAndMessages(currentSnackbar)
            }
        }
    }

    fun restoreTimeoutIfPaused(callback: Callback) {
        synchronized(lock) {
            if (isCurrentSnackbar(callback) && currentSnackbar!!.paused) {
                currentSnackbar!!.paused = false
                scheduleTimeoutLocked(currentSnackbar!!)
            }
        }
    }

    /**
     * False when nothing is current or its callback has been collected.
     */
    fun isCurrentSnackbar(callback: Callback): Boolean = currentSnackbar?.isSnackbar(callback) == true

    fun isNext(callback: Callback): Boolean = nextSnackbar?.isSnackbar(callback) == true

    fun showNextSnackbarLocked() {
        val next = nextSnackbar ?: return
        // Made current before callback.show(), so calls made from show already find it current.
        currentSnackbar = next
        nextSnackbar = null
        val callback = next.callback.get()
        if (callback != null) {
            callback.show()
        } else {
            // The snackbar was collected before it could be shown.
            currentSnackbar = null
        }
    }

    fun cancelSnackbarLocked(record: SnackbarRecord, event: Int): Boolean {
        // A collected callback gives false, and show then treats the record as nothing to wait
        // for.
        val callback = record.callback.get() ?: return false
        handler.removeCallbacksAndMessages(record)
        callback.dismiss(event)
        return true
    }

    /**
     * An indefinite snackbar gets no timeout; a positive duration is taken as milliseconds.
     */
    fun scheduleTimeoutLocked(record: SnackbarRecord) {
        if (record.duration == Snackbar.LENGTH_INDEFINITE) {
            return
        }
        // Zero and other non-positive values except -1 and -2 get the long 2750 ms.
        var durationMs = LONG_DURATION_MS
        if (record.duration > 0) {
            durationMs = record.duration
        } else if (record.duration == Snackbar.LENGTH_SHORT) {
            durationMs = SHORT_DURATION_MS
        }
        // Drops an earlier timeout, so each record has one pending at most.
        handler.removeCallbacksAndMessages(record)
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, record), durationMs.toLong())
    }

    private fun handleTimeout(record: SnackbarRecord) {
        synchronized(lock) {
            // A record that is neither current nor queued any more is ignored, as its timeout came
            // late.
            if (currentSnackbar === record || nextSnackbar === record) {
                cancelSnackbarLocked(record, DISMISS_EVENT_TIMEOUT)
            }
        }
    }

    companion object {
        private const val MSG_TIMEOUT = 0
        private const val SHORT_DURATION_MS = 1500
        private const val LONG_DURATION_MS = 2750
        /**
         * Event codes handed to Callback.dismiss.
         */
        private const val DISMISS_EVENT_TIMEOUT = 2
        private const val DISMISS_EVENT_CONSECUTIVE = 4

        /**
         * Keyed by tag and never emptied, so each tag keeps its manager for the life of the
         * process.
         */
        private val managers = HashMap<String, SnackbarManager>()

        @JvmStatic
        fun getInstance(tag: String): SnackbarManager = synchronized(managers) {
            // The map is locked, as getOrPut alone could make two managers for one tag on
            // different threads.
            managers.getOrPut(tag) { SnackbarManager() }
        }
    }
}
