/*
 * Receives Firebase push messages and picks a branch from the "type" key in each message's data
 * map: order status changes, web pages, drop-offs, or campaigns for anything else. Each branch
 * builds a back stack of activity intents rooted at MainActivity, wraps it in a PendingIntent and
 * posts a notification on the "order_status" or "other" channel. An order change also saves the
 * new status through OrderRepository on the main thread. Every call ends by sending the raw
 * message as a local broadcast, whatever happened before. On Android O and later,
 * createNotificationChannels must run before posting, because the builders refer to those channel
 * ids.
 */
package com.ellenia.direto.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.app.TaskStackBuilder
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager

import com.ellenia.direto.activities.MainActivity
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.observeOnce
import com.ellenia.direto.repositories.OrderRepository
import com.ellenia.direto.utils.Utils
import com.ellenia.toshiroSushi.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import timber.log.Timber

class NotificationService : FirebaseMessagingService() {

    /**
     * Built on first use, so only an "order_changed" message with an id and a status creates the
     * repository.
     */
    private val orderRepository: OrderRepository by lazy { OrderRepository() }

    override fun onMessageReceived(
        remoteMessage: RemoteMessage?
    ) {
        // The returned instance is not kept.
        DeliveryApplication.getInstance()
        // Any exception thrown while reading values or building notifications, such as a failed
        // number parse or a failed non-null assertion, is caught below and logged. The broadcast
        // at the end of the method is still sent.
        try {

            // A null message or null data map skips every branch, but the "message_received"
            // broadcast below is still sent.
            remoteMessage?.data?.run {

                // A missing "type" key becomes an empty string, so untyped messages fall through
                // to the campaign branch at the end.
                when(get("type") ?: ""){

                    "order_changed" -> {

                        val orderId = get("order_id")
                        val storeEncodedName = get("store_encoded_name")
                        val orderStatus = get("order_status")
                        val title = get("title")
                        val body = get("body")

                        // A status update needs both an order id and a status. Title and body are
                        // checked separately below, so a message can update the status without
                        // showing a notification, or the reverse.
                        if (!Utils.isNullOrEmpty(orderId) && !Utils.isNullOrEmpty(orderStatus)) {

                            // onMessageReceived runs off the main thread, so the repository lookup
                            // is posted to the main looper. Because of that, the lookup and save
                            // run after this method has moved on.
                            Handler(mainLooper).post {
                                // The lookup is read once (observeOnce), so the status is written
                                // once; later changes to the same order do not trigger another
                                // save. Each message has its own lookup.
                                orderRepository.findByOrderId(orderId?.toLong() ?: 0).observeOnce {
                                    // If no stored order matches the id, nothing is saved.
                                    it?.order?.run {
                                        // The not-null assertion relies on the empty check above,
                                        // which was done before the post.
                                        status = orderStatus!!
                                        orderRepository.save(this)
                                    }
                                }
                            }

                            // This broadcast is sent right after the post, so receivers can get it
                            // before the new status has been saved.
                            LocalBroadcastManager.getInstance(this@NotificationService).sendBroadcast(Intent("ChangeOrderStatusBroadcast"))
                        }

                        if (!Utils.isNullOrEmpty(title) && !Utils.isNullOrEmpty(body)) {
                            // Without an order id the intent is built with id 0.
                            val intent = IntentsFactory.orderIntent(
                                this@NotificationService,
                                orderId?.toLong() ?: 0,
                                storeEncodedName
                            )

                            // Only built when a store name is present. Without it, the back stack
                            // has no store screen.
                            val storeIntent = storeEncodedName?.let {
                                IntentsFactory.storeIntent(this@NotificationService, storeEncodedName)
                            }

                            val dropOffIntent = IntentsFactory.dropOffIntent(this@NotificationService)

                            val mainIntent =
                                Intent(this@NotificationService, MainActivity::class.java)

                            // Pressing back from the order screen walks this stack in reverse.
                            // Example with a store name: order, then store, then drop-off, then
                            // main, then MainActivity's declared parents. Without a store name,
                            // back goes from order straight to drop-off.
                            val stackBuilder = TaskStackBuilder.create(this@NotificationService)
                            stackBuilder.addParentStack(MainActivity::class.java)
                            stackBuilder.addNextIntent(mainIntent)
                            stackBuilder.addNextIntent(dropOffIntent)
                            storeIntent?.let { stackBuilder.addNextIntent(it) }
                            stackBuilder.addNextIntent(intent)

                            // FLAG_UPDATE_CURRENT replaces the extras of a matching existing
                            // PendingIntent instead of keeping the old ones. FLAG_IMMUTABLE stops
                            // the system from filling in extras when the intent is sent.
                            val pendingIntent =
                                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                            // The "order_status" channel id must match the one created in
                            // createNotificationChannels, or the notification is not shown on
                            // Android O and later.
                            val notificationBuilder =
                                NotificationCompat.Builder(this@NotificationService, "order_status")
                                    .setSmallIcon(R.drawable.ic_motorcycle)
                                    .setContentTitle(title)
                                    .setContentText(body)
                                    .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                                    .setColor(
                                        ContextCompat.getColor(this@NotificationService, R.color.colorPrimary)
                                    )
                                    .setContentIntent(pendingIntent)
                                    .setShowWhen(true)
                                    .setAutoCancel(true)

                            // Every branch posts with notification id 0, so a new notification
                            // from this service replaces the one shown before, whatever its type.
                            // Auto-cancel removes it once tapped.
                            NotificationManagerCompat.from(this@NotificationService)
                                .notify(0, notificationBuilder.build())

                        }

                    }

                    "webview" -> {
                        // Missing URL and title values become empty strings rather than null
                        // before they are passed to the intent factory.
                        val url = get("webview_url")?: ""
                        val webviewTitle = get("webview_title") ?: ""
                        // Title and body are not checked in this branch, so a web page
                        // notification is posted even when both are absent.
                        val title = get("title")
                        val body = get("body")

                        val pendingIntent = buildPendingIntent(IntentsFactory.webViewIntent(this@NotificationService, url, webviewTitle))

                        val notificationBuilder =
                                NotificationCompat.Builder(this@NotificationService, "other")
                                        .setSmallIcon(R.drawable.ic_motorcycle)
                                        .setContentTitle(title)
                                        .setContentText(body)
                                        .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                                        .setColor(ContextCompat.getColor(this@NotificationService, R.color.colorPrimary))
                                        .setContentIntent(pendingIntent)
                                        .setShowWhen(true)
                                        .setAutoCancel(true)

                        NotificationManagerCompat.from(this@NotificationService)
                                .notify(0, notificationBuilder.build())
                    }

                    "dropoff" -> {

                        // A non-numeric id throws here and is caught below. A missing id stays
                        // null and is passed on as null.
                        val dropoffId = get("dropoff_id")?.toLong()
                        val storeEncodedName = get("store_encoded_name")
                        val title = get("title")
                        val body = get("body")

                        // A message without "store_encoded_name" fails this assertion, so no
                        // notification is posted.
                        val pendingIntent = buildPendingIntent(IntentsFactory.storeDropoffIntent(this@NotificationService, storeEncodedName!!, dropoffId))

                        val notificationBuilder =
                                NotificationCompat.Builder(this@NotificationService, "other")
                                        .setSmallIcon(R.drawable.ic_shopping_cart)
                                        .setContentTitle(title)
                                        .setContentText(body)
                                        .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                                        .setColor(ContextCompat.getColor(this@NotificationService, R.color.colorPrimary))
                                        .setContentIntent(pendingIntent)
                                        .setShowWhen(true)
                                        .setAutoCancel(true)

                        NotificationManagerCompat.from(this@NotificationService)
                                .notify(0, notificationBuilder.build())
                    }

                    else -> {
                        // campaign type or has no type specified
                        val title = get("title") ?: return@run
                        val body = get("body")
                        val storeEncodedName = get("store_encoded_name")
                        val voucherCode = get("voucher_code")
                        val type = get("campaign")
                        val storeId = get("store_id")

                        val mainIntent = Intent(this@NotificationService, MainActivity::class.java)
                        // The campaign type and store id travel as extras on the root MainActivity
                        // intent, not on a separate screen.
                        val bundle = Bundle()
                        bundle.putString("campaign", type)
                        bundle.putString("store_id", storeId)
                        mainIntent.putExtras(bundle)

                        val stackBuilder = TaskStackBuilder.create(this@NotificationService)
                        stackBuilder.addParentStack(MainActivity::class.java)
                        stackBuilder.addNextIntent(mainIntent)

                        // With both a store name and a voucher code, the voucher screen is stacked
                        // above MainActivity. With only a code, nothing is stacked and the code is
                        // stored in preferences under "VoucherCode". With neither, tapping opens
                        // MainActivity alone.
                        if (!storeEncodedName.isNullOrEmpty() && !voucherCode.isNullOrEmpty()) {
                            stackBuilder.addNextIntent(
                                IntentsFactory.storeVoucherIntent(
                                    this@NotificationService,
                                    storeEncodedName,
                                    voucherCode
                                )
                            )
                        } else if (!voucherCode.isNullOrEmpty()) {
                            AppPreferences.getInstance().putString(
                                "VoucherCode",
                                voucherCode
                            )
                        }

                        val pendingIntent =
                            stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                        val notificationBuilder =
                            NotificationCompat.Builder(this@NotificationService, "other")
                                .setSmallIcon(R.drawable.ic_local_offer)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                                .setColor(
                                    ContextCompat.getColor(
                                        this@NotificationService,
                                        R.color.colorPrimary
                                    )
                                )
                                .setContentIntent(pendingIntent)
                                .setShowWhen(true)
                                .setAutoCancel(true)

                        NotificationManagerCompat.from(this@NotificationService)
                            .notify(0, notificationBuilder.build())
                    }
                }

            }
        } catch (e: Exception) {

            Timber.e(e, "Exception on NotificationHandlerService")

        }

        // Sent on every call, including after a caught exception or for a null message, which is
        // then put in the extra as null.
        val intent = Intent("message_received")
        intent.putExtra("message", remoteMessage)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Builds the shorter two-level stack, MainActivity then the target, for the web page and
     * drop-off branches. Back from the target goes to the main screen. The result is nullable, and
     * a null content intent means tapping opens nothing.
     */
    private fun buildPendingIntent(intent : Intent): PendingIntent? {
        val mainIntent =
                Intent(this@NotificationService, MainActivity::class.java)

        val stackBuilder = TaskStackBuilder.create(this@NotificationService)
        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(mainIntent)
        stackBuilder.addNextIntent(intent)

        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    }

    companion object {

        /**
         * Creates the channels whose ids the notification builders use. Android keeps a channel's
         * user-visible settings once it exists, so calling this again only refreshes names and
         * descriptions.
         */
        fun createNotificationChannels(context: Context) {
            // Channels exist only from Android O, and earlier versions ignore channel ids in
            // notifications.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return
            }
            // If the service is missing or has another type, no channels are created.
            val nm =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return

            val orderName = context.getString(R.string.channel_order_status_name)
            val orderDescription = context.getString(R.string.channel_order_status_description)
            // High importance lets order updates show as heads-up notifications, with vibration
            // enabled and full content on the lock screen.
            val orderChannel = NotificationChannel("order_status", orderName, NotificationManager.IMPORTANCE_HIGH)
            orderChannel.enableVibration(true)
            orderChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
            orderChannel.description = orderDescription

            val dropoffName = context.getString(R.string.channel_dropoff_name)
            val dropoffDescription = context.getString(R.string.channel_dropoff_description)
            val dropoffChannel = NotificationChannel("dropoff", dropoffName, NotificationManager.IMPORTANCE_HIGH)
            dropoffChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
            dropoffChannel.description = dropoffDescription

            val otherName = context.getString(R.string.channel_other_name)
            val otherDescription = context.getString(R.string.channel_other_description)
            // Default importance: web page, drop-off and campaign notifications are posted here,
            // so they make a sound but do not pop up.
            val otherChannel = NotificationChannel(
                "other",
                otherName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            otherChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
            otherChannel.description = otherDescription

            // All three channels are registered in one call.
            nm.createNotificationChannels(listOf(orderChannel, dropoffChannel, otherChannel))
        }
    }

}
