/*
 * Tests BasePresenterFragment through TestFragment. Its presenter is a FakePresenter that records
 * what the fragment hands it, and its root CoordinatorLayout is the snackbar anchor. start sets up
 * an activity and adds the fragment, with an argument bundle, through commitNow, so the fragment's
 * setup has run before any assertion. One test checks that the presenter gets the arguments and
 * the view. The others call showConnectionError, idle the main looper so the snackbar appears, and
 * count how many retry Runnables run when its close button is tapped.
 */
package com.ellenia.direto.base

import android.os.Bundle
import android.os.Looper
import android.support.design.widget.CoordinatorLayout
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.interfaces.views.BaseView
import com.ellenia.toshiroSushi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The presenter cache and the connection-error snackbar of BasePresenterFragment. */
@RunWith(RobolectricTestRunner::class)
class BasePresenterFragmentTest {

    /**
     * Keeps the attached view so a test can tell which view the fragment attached. detachView
     * clears it.
     */
    class FakePresenter : BasePresenter {
        override var argumentsBundle: Bundle? = null
        var view: BaseView? = null
        var destroyed = false
        override fun onCreate(savedInstanceState: Bundle?) {}
        override fun onResume() {}
        override fun onSaveInstanceState(outState: Bundle) {}
        override fun attachView(view: BaseView) { this.view = view }
        override fun detachView() { view = null }
        override fun onDestroy() { destroyed = true }
    }

    /**
     * Each onCreateView makes a new CoordinatorLayout and stores it in anchor. After the view is
     * recreated, anchor and the snackbar anchor both point at the new root.
     */
    class TestFragment : BasePresenterFragment() {
        var anchor: CoordinatorLayout? = null
        override fun createPresenter(): BasePresenter = FakePresenter()
        override fun initViews() {}
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            CoordinatorLayout(inflater.context).also { anchor = it }
        override fun getSnackbarAnchorView(): View? = anchor
    }

    private fun start(): Pair<AppCompatActivity, TestFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = TestFragment()
        fragment.arguments = Bundle().apply { putString("k", "v") }
        // commitNow runs the transaction synchronously. The activity is already set up, so the
        // fragment's view and presenter exist when start returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    @Test
    fun presenterGetsArgumentsAndView() {
        val (_, fragment) = start()
        val presenter = fragment.presenter as FakePresenter
        assertEquals("v", presenter.argumentsBundle!!.getString("k"))
        assertSame(fragment, presenter.view)
    }

    @Test
    fun connectionErrorRetriesEveryPendingRequestOnClose() {
        val (_, fragment) = start()
        var retries = 0
        // Two errors are raised before any snackbar shows, each with its own retry, so a correct
        // close runs both.
        fragment.showConnectionError(Throwable(), Runnable { retries++ })
        fragment.showConnectionError(Throwable(), Runnable { retries++ })
        // The snackbar is shown through work posted to the main looper, so nothing is in the
        // anchor until this idle.
        shadowOf(Looper.getMainLooper()).idle()

        val close = fragment.anchor!!.findViewById<View>(R.id.close_button)
        assertNotNull(close)
        // The bar takes the Snackbar style's elevation, not another attribute's value.
        var bar = close
        // Walks up from the close button to the anchor's direct child, which is the bar itself.
        while (bar.parent !== fragment.anchor) bar = bar.parent as View
        assertEquals(fragment.resources.getDimension(R.dimen.design_snackbar_elevation), bar.elevation, 0.5f)
        // The close tap must run every retry handed over so far, which makes 2 here.
        close.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, retries)

        // Dismissed: the bar leaves the anchor once its exit has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertNull(fragment.anchor!!.findViewById<View>(R.id.close_button))

        // A later error shows a new snackbar.
        fragment.showConnectionError(Throwable(), Runnable { retries++ })
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(fragment.anchor!!.findViewById<View>(R.id.close_button))
    }

    @Test
    fun connectionErrorShowsAgainOnceItsViewIsRecreated() {
        val (activity, fragment) = start()
        var retries = 0
        fragment.showConnectionError(Throwable(), Runnable { retries++ })
        shadowOf(Looper.getMainLooper()).idle()
        // The view goes, with the bar in it and no close tap, and comes back.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // The first retry was never run, so closing this new bar runs it too, and retries reaches
        // 2.
        fragment.showConnectionError(Throwable(), Runnable { retries++ })
        shadowOf(Looper.getMainLooper()).idle()
        fragment.anchor!!.findViewById<View>(R.id.close_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, retries)
    }
}
