/*
 * Checks account features in Robolectric: notifications and push messages, the update prompt, and
 * the about page. Each test starts its own server, opens the second store with pickStore, and
 * reaches screens through tapMenu. Push events are sent by calling the messaging service that the
 * manifest registers for each Firebase action, as Firebase would. Results are checked on the
 * server's recorded tokens and opens, in shadow notifications, on started intents and on order
 * rows read from the database.
 */
package com.ellenia.direto.jobs

import android.app.Activity
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.ellenia.direto.AppRun
import com.ellenia.direto.activities.MainActivity
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.StoreParentFragment
import com.ellenia.direto.model.entity.Order
import com.ellenia.direto.repositories.OrderRepository
import com.ellenia.direto.stubs.server.DeliveryServer
import com.ellenia.toshiroSushi.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Account jobs: messages and push, the app update and the store's pages. */
@RunWith(RobolectricTestRunner::class)
class MessagesJobsTest {

    /**
     * The application instance shared by the helpers and the database reads.
     */
    private val app = DeliveryApplication.getInstance()

    /** The brand screen's second row, Toshiro Sushi Centro, opens its store. */
    private fun pickStore(run: AppRun, brand: Activity): Activity {
        // The brand screen's store list, given bounds so position 1 is bound.
        val list = brand.findViewById<RecyclerView>(R.id.storeRecyclerView)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        return run.follow(brand)
    }

    /** The store's toolbar menu item, tapped as the user taps it. */
    private fun tapMenu(run: AppRun, activity: Activity, id: Int): Activity {
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // Fails with "menu item shown" if the item is hidden, which performIdentifierAction alone
        // would not report.
        assertTrue("menu item shown", menu.findItem(id).isVisible)
        // Runs the item as a tap does, and follow then returns the screen it started.
        menu.performIdentifierAction(id, 0)
        return run.follow(activity)
    }

    /** The service the manifest names for a Firebase event, started as Firebase starts it. */
    private fun service(action: String): FirebaseMessagingService {
        // Looks the action up among this app's services only; !! fails if the manifest declares
        // none for it.
        val info = app.packageManager.resolveService(Intent(action).setPackage(app.packageName), 0)!!.serviceInfo
        // create() runs the service's onCreate, so it is ready to take events as it would be when
        // Firebase starts it.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildService(Class.forName(info.name) as Class<Service>).create().get() as FirebaseMessagingService
    }

    @Test
    fun notificationsAndPushMessages() {
        // Default seed: user 1 is the demo user, and store 10 is the picked store.
        val server = DeliveryServer().start()
        val run = AppRun(server)
        val store = pickStore(run, run.start())
        // Signs in on the store's log-in tab.
        val shell = (store as StoreActivity).supportFragmentManager.fragments.filterIsInstance<StoreParentFragment>().single()
        // Switches to the log-in tab by its position in the shell's tab list.
        shell.bottomNavigation.setCurrentItem(shell.tabs.indexOf("authentication"))
        run.settle()
        store.findViewById<EditText>(R.id.email).setText("demo@toshirosushi.example")
        store.findViewById<EditText>(R.id.password).setText("sushi123")
        store.findViewById<View>(R.id.login_button).performClick()
        run.settle()
        val notifications = tapMenu(run, store, R.id.notifications)
        run.settle()
        // The first argument prints every text on the screen if the assertion fails.
        assertTrue(run.texts(notifications).toString(), "Your order #5003 was delivered. Enjoy!" in run.texts(notifications))

        // A new push token reaches the stand-in; an empty one is not sent.
        val before = server.pushTokens
        // An empty token leaves the server's tokens unchanged.
        service("com.google.firebase.INSTANCE_ID_EVENT").onNewToken("")
        run.settle()
        assertEquals(before, server.pushTokens)
        service("com.google.firebase.INSTANCE_ID_EVENT").onNewToken("token-1")
        run.settle()
        val token = server.pushTokens.values.single { it["token"].asString == "token-1" }
        // The token is sent with the store id 10 and user id 1, the signed-in user.
        assertEquals("token-1 10 1", "${token["token"].asString} ${token["store_id"].asString} ${token["user_id"].asString}")

        // A campaign push: the open screen shows it, the notification opens the store with its
        // voucher over MainActivity, which reports the open.
        val push = Bundle().apply {
            // The "gcm.notification." prefix makes this the message's notification body; the other
            // keys are data the app reads.
            putString("gcm.notification.body", "Sushi night: 15% off")
            putString("title", "Sushi night")
            putString("body", "15% off today")
            putString("campaign", "sushi-night")
            putString("store_encoded_name", "toshiro-express")
            putString("voucher_code", "WELCOME10")
        }
        // A campaign push, with the store name and voucher as data.
        service("com.google.firebase.MESSAGING_EVENT").onMessageReceived(RemoteMessage(push))
        run.settle()
        // The notifications screen already open shows the pushed message.
        assertTrue(run.texts(notifications).toString(), "Sushi night: 15% off" in run.texts(notifications))
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Sushi night", shown.extras.getString("android.title"))
        // The notification's intent holds two activity intents: MainActivity underneath and
        // StoreActivity with the voucher over it.
        val (main, voucher) = shadowOf(shown.contentIntent).savedIntents
        assertEquals(StoreActivity::class.java.name to "WELCOME10", voucher.component!!.className to voucher.getStringExtra("voucher_code"))
        // Starting MainActivity from that intent reports the open with its campaign to the server.
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        run.settle()
        assertEquals("sushi-night", server.pushOpens.single()["campaign"])
        // Over it, the push's store by its name alone: its menu, and its cart with the voucher.
        val pushed = Robolectric.buildActivity(StoreActivity::class.java, voucher).setup().get()
        repeat(3) { run.settle() }
        val tabs = pushed.supportFragmentManager.fragments.filterIsInstance<StoreParentFragment>().single()
        assertTrue(run.texts(pushed).toString(), run.texts(pushed).containsAll(listOf("Toshiro Sushi Express", "Combos")))
        tabs.bottomNavigation.setCurrentItem(tabs.tabs.indexOf("cart"))
        repeat(3) { run.settle() }
        // The push's voucher is applied in that store's cart.
        assertTrue(run.texts(pushed).toString(), "10% off your order" in run.texts(pushed))

        // Two order-status pushes, one right after the other: each order kept here gets its status.
        val orders = OrderRepository()
        // The two orders must be saved locally, or a status push has no row to change.
        listOf(9001L, 9002L).forEach { orders.save(Order(id = it, status = "WAITING")) }
        run.settle()
        val messages = service("com.google.firebase.MESSAGING_EVENT")
        // Sent back to back with no settle in between, so both updates have to get through.
        listOf(9001L, 9002L).forEach {
            messages.onMessageReceived(RemoteMessage(Bundle().apply {
                putString("type", "order_changed"); putString("order_id", "$it"); putString("order_status", "IN_TRANSIT")
            }))
        }
        run.settle()
        var statuses: List<String?> = emptyList()
        // Reads both orders on a new thread; a missing order gives null in the list.
        Thread { statuses = listOf(9001L, 9002L).map { app.database.orderDao().findWithItemsSync(it)?.order?.status } }.apply { start(); join() }
        assertEquals(listOf("IN_TRANSIT", "IN_TRANSIT"), statuses)
        server.shutdown()
    }

    @Test
    fun updateDialogAndAboutUsPage() {
        // Store 10 in its own colour, so the page's colour is the store's.
        val seed = DeliveryServer.defaultSeed().replaceFirst("\"primary_color\": \"#B71C1C\", \"secondary", "\"primary_color\": \"#1B5E20\", \"secondary")
        // The seed gives store 10 its own primary colour.
        val server = DeliveryServer(seed).start()
        val run = AppRun(server)
        // The config asks for 1.0.0, the installed version: no dialog.
        val store = pickStore(run, run.start())
        // A minimum version equal to the installed one shows no dialog.
        assertNull(ShadowDialog.getLatestDialog())
        val page = tapMenu(run, store, R.id.about_us)
        run.settle()
        // The page loads the address from the store's config.
        assertEquals("https://toshirosushi.example/about", shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        val toolbar = page.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("About us", toolbar.title)
        // The toolbar takes the store's primary colour from the seed.
        assertEquals(Color.parseColor("#1B5E20"), (toolbar.background as ColorDrawable).color)
        // Stopped before the second server starts, so the two never run together.
        server.shutdown()

        // A newer version asked: the dialog's button opens the app's store listing.
        val newer = DeliveryServer(seed.replace("\"min_app_version\": \"1.0.0\"", "\"min_app_version\": \"1.2.0\"")).start()
        // A new AppRun over the server that asks for a newer minimum version.
        val newRun = AppRun(newer)
        val brand = newRun.start()
        // The update dialog appears as soon as the brand screen starts.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        newRun.settle()
        // The positive button opens the app's market page for its package.
        assertEquals("market://details?id=com.ellenia.toshiroSushi", shadowOf(brand).nextStartedActivity.dataString)
        newer.shutdown()
    }
}
