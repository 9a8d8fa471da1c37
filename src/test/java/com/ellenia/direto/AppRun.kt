package com.ellenia.direto

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ellenia.direto.activities.MainActivity
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.stubs.server.DeliveryServer
import com.ellenia.toshiroSushi.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app as a user starts it: pointed at the server stand-in, MainActivity launched, and each
 * activity it opens followed. Used by the start command (Start) and the job tests.
 */
class AppRun(private val server: DeliveryServer) {

    /**
     * Only the first start of this AppRun clears the session; later starts keep the user signed
     * in.
     */
    private var started = false

    fun start(): Activity {
        val app = DeliveryApplication.getInstance()
        // Robolectric has no Android id, which every request sends.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        app.setBaseUrl(server.url())
        // The app config is read by full URL from the static host; it comes from the stand-in too.
        AppPreferences.getInstance().putString("StaticUrlEndpoint", server.url())
        // The signed-in user outlives one test's app in the shared repository: each run starts signed out.
        if (!started) UserRepository.getInstance().clearSession()
        started = true
        // setup brings the activity up to resumed before what it opened is followed.
        return follow(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    }

    /** Lets the network threads and the main looper finish, then opens the activity started last. */
    fun follow(from: Activity): Activity {
        settle()
        // Stops at the first activity that started nothing.
        val intent = shadowOf(from).nextStartedActivity ?: return from
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // Recursive: each new activity is followed until one opens no other.
        return follow(Robolectric.buildActivity(type, intent).setup().get())
    }

    /**
     * 40 rounds of 25 ms give the network threads about a second to post their results to the main
     * looper.
     */
    fun settle() = repeat(40) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(25)
    }

    /** Taps the nearest clickable view around the visible text. */
    fun tapText(root: View, text: String) {
        // RecyclerViews have no size until laid out by hand; this gives them room so their rows
        // exist to search.
        views(root).filterIsInstance<RecyclerView>().forEach { it.measure(0, 0); it.layout(0, 0, 1000, 4000) }
        // Throws NoSuchElementException when no shown text matches exactly.
        var view: View? = views(root).first { it is TextView && it.isShown && it.text.toString() == text }
        // Walks up to the row or button that holds the click listener; the !! below fails if none
        // does.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        settle()
    }

    /** Types into the profile's field at this row and leaves it, which saves it. */
    fun editProfile(activity: Activity, row: Int, text: String) {
        // Laid out tall so the row exists as a view holder.
        val list = activity.findViewById<RecyclerView>(R.id.profile_list).apply { measure(0, 0); layout(0, 0, 1000, 20000) }
        val field = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<EditText>(R.id.edit_text)
        // Focus first, so clearFocus counts as leaving the field.
        field.requestFocus()
        field.setText(text)
        field.clearFocus()
        settle()
    }

    /** The texts the screen shows, top to bottom: the title first. */
    fun texts(activity: Activity): List<String> =
        listOfNotNull(activity.title?.toString()) + texts(activity.window.decorView)

    private fun texts(view: View): List<String> = when {
        // A view that is not VISIBLE adds nothing, and neither does anything below it.
        view.visibility != View.VISIBLE -> emptyList()
        // Blank texts are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/** The view and every view below it, depth first. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
