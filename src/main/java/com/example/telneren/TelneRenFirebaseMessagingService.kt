/*
 * Handles FCM callbacks. A new token is stored and, when a session exists, registered through
 * AndroidPushNotificationManager. An incoming message is dropped when the user is logged out or
 * when it repeats a recent event. Otherwise it triggers an orders refresh and posts a notification
 * that opens MainActivity. Duplicate detection keeps a last-seen time per event fingerprint in a
 * private shared-preferences file, under one lock shared by all instances.
 */
package com.example.telneren

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.example.telneren.data.local.PrefManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class TelneRenFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        private const val MESSAGE_DEDUPE_WINDOW_MS = 86_400_000L // 24 hours
        /**
         * Window for messages without an id: identical content is suppressed only when it arrives
         * within five seconds of the last copy.
         */
        private const val FALLBACK_DEDUPE_WINDOW_MS = 5_000L
        /**
         * Companion-level lock, so the read, compare and write on the dedupe preferences is one
         * step for every service instance in the process.
         */
        private val DEDUPE_LOCK = Any()
    }

    /**
     * Stores every refreshed token, but asks the server to register it only while a session token
     * is stored.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        println("🔑 onNewToken called")
        val pref = PrefManager()
        pref.saveFcmToken(token)
        val userToken = pref.getToken()
        println("🔑 userToken exists: ${!userToken.isNullOrEmpty()}")
        if (!userToken.isNullOrEmpty()) {
            AndroidPushNotificationManager.enableAfterLogin()
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Messages after logout are dropped before the dedupe check, so they record no last-seen
        // time.
        if (PrefManager().getToken().isNullOrBlank()) {
            println("🔕 Ignoring FCM message because the user is logged out")
            return
        }

        println("🔔 onMessageReceived called")
        println("🔔 notification title: ${message.notification?.title}")
        println("🔔 notification body: ${message.notification?.body}")
        println("🔔 data: ${message.data}")

        if (isDuplicateBusinessEvent(message)) {
            println("🔕 Duplicate Android FCM event suppressed")
            return
        }
        
        // Title and body prefer the notification payload, then the data fields; the title falls
        // back to "TelneRen" and the body to empty.
        val title = message.notification?.title ?: message.data["title"] ?: "TelneRen"
        val body = message.notification?.body ?: message.data["body"] ?: ""
        val type = message.data["type"] ?: ""
        
        // Every notification opens the notifications screen, whatever its type.
        val destination = "notifications"
        
        // Passes the data type, or an empty string when it is absent.
        MyApplication.triggerOrdersRefresh(type)
        
        showNotification(title, body, destination)
    }

    /**
     * Returns true when the same fingerprint was recorded within its window; otherwise it records
     * the current time and returns false. Example: message id m1 first seen at 1,000 ms stores
     * 1000. A repeat at 60,000 ms gives 59,000, which is below 86,400,000, so the repeat is
     * suppressed.
     */
    private fun isDuplicateBusinessEvent(message: RemoteMessage): Boolean {
        val messageId = message.messageId?.trim().orEmpty()
        val type = message.data["type"].orEmpty()
        // Reads orderId first, then order_id, and uses an empty string when neither exists.
        val orderId = message.data["orderId"] ?: message.data["order_id"].orEmpty()
        val title = message.notification?.title ?: message.data["title"].orEmpty()
        val body = message.notification?.body ?: message.data["body"].orEmpty()

        val fingerprint = if (messageId.isNotEmpty()) {
            "message|$messageId"
        } else {
            "fallback|$type|$orderId|$title|$body"
        }
        val windowMs = if (messageId.isNotEmpty()) MESSAGE_DEDUPE_WINDOW_MS else FALLBACK_DEDUPE_WINDOW_MS
        val now = System.currentTimeMillis()
        val preferences = getSharedPreferences("telneren_fcm_dedupe", MODE_PRIVATE)
        // The key comes from the string hash of the fingerprint, not the fingerprint text.
        val key = "event_${fingerprint.hashCode()}"

        synchronized(DEDUPE_LOCK) {
            // A missing key reads as 0, so with a current clock the difference is far above either
            // window and the event counts as new.
            val lastSeen = preferences.getLong(key, 0L)
            if (now - lastSeen < windowMs) return true
            // apply updates the in-memory preferences at once, so the next check under the lock
            // already sees this time.
            preferences.edit().putLong(key, now).apply()
            return false
        }
    }
    
    /**
     * Creates the high-importance channel on Android O and later before posting, since the builder
     * refers to its id.
     */
    private fun showNotification(title: String, body: String, destination: String) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "telneren_channel",
                "TelneRen Notifications",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }
        
        val intent = Intent(this, MainActivity::class.java).apply {
            // If MainActivity is already on top, the intent goes to that instance instead of
            // starting a new copy.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("navigate_to", destination)
            action = "NOTIFICATION_TAP"
        }
        // Use FLAG_UPDATE_CURRENT to ensure new extras are delivered for each notification
        val pendingIntent = PendingIntent.getActivity(
            this, 
            System.currentTimeMillis().toInt(), // Make requestCode unique
            intent, 
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        val notification = NotificationCompat.Builder(this, "telneren_channel")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        
        // The id is the current time cut to Int, so each notification normally gets its own entry
        // instead of replacing the previous one.
        notificationManager.notify(System.currentTimeMillis().toInt(), notification)
    }
}
