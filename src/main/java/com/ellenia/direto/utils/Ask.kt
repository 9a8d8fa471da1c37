package com.ellenia.direto.utils

import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import rx.Subscriber

/**
 * Asks for runtime permissions: Ask.on(activity), set permissions, then request(subscriber). The
 * subscriber gets one PermissionResult per answer (onNext only, so it can be handed to askAgain).
 */
class Ask private constructor(private val activity: FragmentActivity) {

    /**
     * Left empty, request answers GRANTED at once, because nothing is missing.
     */
    var permissions: Array<String> = emptyArray()

    /**
     * Answers at once when every permission is already granted; otherwise shows the system
     * prompt through a fragment without a view, which passes the answer on and removes itself.
     */
    fun request(subscriber: Subscriber<in PermissionResult>) {
        // Only the permissions not yet granted reach the prompt.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            // The result carries the whole set, so askAgain repeats all of it.
            subscriber.onNext(PermissionResult(PermissionResult.GRANTED, permissions))
            return
        }
        val fragment = PermissionFragment()
        fragment.arguments = Bundle().apply { putStringArray(PermissionFragment.PERMISSIONS, missing.toTypedArray()) }
        fragment.subscriber = subscriber
        // commitNow adds the fragment before request returns. AllowingStateLoss avoids the throw
        // after onSaveInstanceState.
        activity.supportFragmentManager.beginTransaction().add(fragment, PermissionFragment.TAG).commitNowAllowingStateLoss()
    }

    /**
     * type: ASK_AGAIN (0) when denied but the system would show the prompt again, GRANTED (1),
     * DENIED (2) when denied for good ("don't ask again").
     */
    class PermissionResult(val type: Int, private val permissions: Array<String>) {

        /**
         * Runs request again with this result's permissions, against the activity given.
         */
        fun askAgain(activity: FragmentActivity, subscriber: Subscriber<in PermissionResult>) {
            on(activity).also { it.permissions = permissions }.request(subscriber)
        }

        companion object {
            const val ASK_AGAIN = 0
            const val GRANTED = 1
            const val DENIED = 2
        }
    }

    /**
     * Holds the subscriber while the prompt shows; after a recreation it is gone and the answer
     * is dropped.
     */
    class PermissionFragment : Fragment() {

        var subscriber: Subscriber<in PermissionResult>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A saved state means the screen was recreated with the prompt still pending, so no
            // second prompt is shown.
            if (savedInstanceState == null) {
                requestPermissions(arguments?.getStringArray(PERMISSIONS) ?: emptyArray(), REQUEST_CODE)
            }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val type = when {
                // No results at all, as when the request is interrupted, is not GRANTED.
                grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED } -> PermissionResult.GRANTED
                // ASK_AGAIN if any permission would still show its rationale; otherwise DENIED.
                permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), it) } -> PermissionResult.ASK_AGAIN
                else -> PermissionResult.DENIED
            }
            // The fragment removes itself whatever the answer.
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            subscriber?.onNext(PermissionResult(type, permissions))
        }

        companion object {
            const val TAG = "ask_permission"
            const val PERMISSIONS = "permissions"
            /**
             * Results for any other request code are ignored.
             */
            private const val REQUEST_CODE = 42
        }
    }

    companion object {
        @JvmStatic
        fun on(activity: FragmentActivity): Ask = Ask(activity)
    }
}
