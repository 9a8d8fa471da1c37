package com.ellenia.direto.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleRegistry
import android.os.Looper
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.entity.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/** The update dialog: shown once when the installed version is older than the config's minimum. */
@RunWith(RobolectricTestRunner::class)
class AppVersionCheckerTest {

    private class Screen : UpdateAppDialogShower {
        /**
         * Resumed from the start, so LiveData observed with this owner is active and delivers at
         * once.
         */
        private val registry = LifecycleRegistry(this).apply { handleLifecycleEvent(Lifecycle.Event.ON_RESUME) }
        var dialogs = 0
        override fun getLifecycle(): Lifecycle = registry
        override fun showAppUpdateDialog() {
            dialogs++
        }
    }

    private val app = DeliveryApplication.getInstance()

    @Before
    fun setUp() {
        // The checker also asks the config host, pointed here at a closed local port; the config is
        // saved in the database as that fetch would save it.
        AppPreferences.getInstance().putString("AppUrlEndpoint", "http://127.0.0.1:9/")
        AppPreferences.getInstance().putString("StaticUrlEndpoint", "http://127.0.0.1:9/")
    }

    private fun install(version: String) {
        // Sets the versionName that Robolectric's package manager reports for this app.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = version
    }

    /** Saves the config and waits until the app's observers have been handed it. */
    private fun require(version: String) {
        // Room refuses writes on the main thread, so the insert runs on a worker and get() waits
        // for it.
        Executors.newSingleThreadExecutor().submit { app.database.appConfigDao().insert(AppConfig(1L, version)) }.get()
        val config = app.database.appConfigDao().getAppConfig()
        var seen: String? = null
        config.observeForever { seen = it?.version }
        val end = System.currentTimeMillis() + 5000
        while (seen != version) {
            check(System.currentTimeMillis() < end) { "config not delivered" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Each observer's LiveData is refreshed on its own background thread, so the checker's may
        // come a little after this one: it gets the same time to arrive.
        val settled = System.currentTimeMillis() + 300
        while (System.currentTimeMillis() < settled) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun dialogsFor(installed: String, required: String): Int {
        install(installed)
        val screen = Screen()
        AppVersionChecker().checkAppVersion(screen)
        require(required)
        return screen.dialogs
    }

    @Test
    fun olderInstalledVersionAsksForTheUpdate() {
        // Parts compare as numbers: 9 < 10, though "1.9.3" sorts after "1.10" as text.
        assertEquals(1, dialogsFor("1.9.3", "1.10"))
    }

    @Test
    fun sameOrNewerInstalledVersionIsLeftAlone() {
        // A missing part counts as 0, so "1.10.0" equals "1.10".
        assertEquals(0, dialogsFor("1.10.0", "1.10"))
        // Each call builds a new Screen, so the dialog counts of the two checks do not add up.
        assertEquals(0, dialogsFor("2.0", "1.10.5"))
    }

    @Test
    fun theDialogIsShownOnlyOnceWhateverTheConfigSaysLater() {
        install("1.0")
        val screen = Screen()
        AppVersionChecker().checkAppVersion(screen)
        // The second config still requires a newer version than 1.0, yet no second dialog follows.
        require("1.1")
        require("2.0")
        assertEquals(1, screen.dialogs)
    }
}
