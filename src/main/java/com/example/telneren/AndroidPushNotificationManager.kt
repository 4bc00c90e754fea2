/*
 * Ties push delivery to the login session. On logout it cancels shown notifications, wipes stored
 * preferences, asks the server to remove this device and deletes the FCM token. On login it
 * fetches an FCM token and registers it with the server. Both paths finish later, in Firebase task
 * listeners and IO coroutines, so a new login can start before the logout work ends. Each callback
 * therefore reads the stored session token again and registers the device again when a session
 * exists. A signature built from session, device and FCM token, checked under the object's
 * monitor, stops the same registration from being sent twice at once.
 */
package com.example.telneren

import android.app.NotificationManager
import android.content.Context
import com.example.telneren.data.local.PrefManager
import com.example.telneren.data.models.FcmTokenRequest
import com.example.telneren.data.network.Endpoints
import com.example.telneren.data.network.HttpClientFactory
import com.google.firebase.messaging.FirebaseMessaging
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.client.request.setBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AndroidPushNotificationManager {
    /**
     * Signature of the registration request now being sent, or null. Only enableAfterLogin sets
     * it, and only the request that set it clears it.
     */
    @Volatile
    private var inFlightRegistrationSignature: String? = null

    /**
     * Reads the FCM token, session token and device id before clearAll wipes them, because the
     * removal request below still needs all three.
     */
    fun disableAfterLogout(context: Context) {
        val pref = PrefManager()
        val fcmToken = pref.getFcmToken()?.trim().orEmpty()
        val userToken = pref.getToken()?.trim().orEmpty()
        val deviceId = pref.getAndroidDeviceId()

        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        // Clearing runs synchronously, so later reads of the session token see no session unless a
        // new login has saved one meanwhile.
        pref.clearAll()

        // Removal is asked for only when both tokens were stored; with no stored FCM token the
        // server call is skipped and only the Firebase token is deleted.
        if (fcmToken.isNotEmpty() && userToken.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val client = HttpClientFactory.create()
                    val statement = client.prepareRequest(Endpoints.REMOVE_DEVICE) {
                        header("X-Parse-Session-Token", userToken)
                        contentType(ContentType.Application.Json)
                        setBody(FcmTokenRequest(fcmToken, "android", deviceId))
                        method = HttpMethod.Post
                    }
                    val response = statement.execute()
                    if (response.status.isSuccess()) {
                        println("✅ Android push device removed on logout")
                    } else {
                        println("⚠️ Android removeDevice returned ${response.status}")
                    }
                } catch (error: Exception) {
                    println("⚠️ Android removeDevice failed: ${error.message}")
                } finally {
                    // Uses a fresh PrefManager after the request; a non-blank token here means the
                    // user logged in again while removal was running, so the device is registered
                    // again for that session.
                    if (!PrefManager().getToken().isNullOrBlank()) {
                        enableAfterLogin()
                    }
                }
            }
        }

        // Runs alongside the removal request. Its listener applies the same session check: it
        // clears the stored FCM token when still logged out and registers again otherwise.
        FirebaseMessaging.getInstance().deleteToken()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val currentToken = pref.getToken()
                    if (currentToken.isNullOrBlank()) {
                        pref.clearFcmToken()
                    } else {
                        enableAfterLogin()
                    }
                    println("✅ Android FCM token invalidated on logout")
                } else {
                    println("⚠️ Android FCM token invalidation failed: ${task.exception?.message}")
                }
            }
    }

    /**
     * Registers the current FCM token for the stored session and does nothing without a non-blank
     * session token. The session token is captured here and compared again once Firebase returns
     * the FCM token.
     */
    fun enableAfterLogin() {
        val pref = PrefManager()
        val userToken = pref.getToken()?.trim().orEmpty()
        if (userToken.isEmpty()) {
            println("⚠️ Android push registration skipped — no active session")
            return
        }

        // Turns automatic FCM token generation back on before asking for the token.
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    println("⚠️ Android FCM token fetch after login failed: ${task.exception?.message}")
                    return@addOnCompleteListener
                }

                val fcmToken = task.result?.trim().orEmpty()
                if (fcmToken.isEmpty()) return@addOnCompleteListener

                // Compares with the session captured before the async fetch, so a token is never
                // registered for a session that was logged out or replaced meanwhile.
                val stillSameSession = pref.getToken()?.trim() == userToken
                if (!stillSameSession) {
                    println("⚠️ Android FCM token ignored — session changed")
                    return@addOnCompleteListener
                }

                val deviceId = pref.getAndroidDeviceId()
                // Example: session abc, device d1 and token t9 give "abc|d1|t9". A second callback
                // with the same three values while the first is still sending stops below.
                val signature = registrationSignature(userToken, deviceId, fcmToken)
                // Check and claim happen in one locked step, so two callbacks cannot both pass the
                // check.
                synchronized(this) {
                    if (inFlightRegistrationSignature == signature) {
                        println("⏭️ Android FCM registration skipped — already in progress")
                        return@addOnCompleteListener
                    }
                    inFlightRegistrationSignature = signature
                }

                // The token is saved only after the session and duplicate checks pass.
                pref.saveFcmToken(fcmToken)
                registerDeviceOnServer(fcmToken, deviceId, signature)
            }
    }

    /**
     * Sends the request on an IO coroutine so the Firebase callback returns at once; the caller
     * has already claimed the signature.
     */
    private fun registerDeviceOnServer(
        fcmToken: String,
        deviceId: String?,
        signature: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            sendDeviceRegistration(fcmToken, deviceId, signature)
        }
    }

    private suspend fun sendDeviceRegistration(fcmToken: String, deviceId: String?, signature: String) {
        try {
            // The client adds the current session header.
            val client = HttpClientFactory.create()
            val statement = client.prepareRequest(Endpoints.REGISTER_DEVICE) {
                contentType(ContentType.Application.Json)
                // Falls back to the stored device id when the caller passed null.
                setBody(FcmTokenRequest(fcmToken, "android", deviceId ?: PrefManager().getAndroidDeviceId()))
                method = HttpMethod.Post
            }
            val response = statement.execute()
            if (response.status.isSuccess()) {
                println("✅ Android push device registered")
            } else {
                println("⚠️ Android registerDevice returned ${response.status}")
            }
        } catch (error: Exception) {
            println("⚠️ Android registerDevice failed: ${error.message}")
        } finally {
            // Releases the claim whether the request succeeded, failed or threw, so a later
            // registration with the same values can run. The equality check leaves a newer,
            // different claim in place.
            synchronized(this) {
                if (inFlightRegistrationSignature == signature) inFlightRegistrationSignature = null
            }
        }
    }

    /**
     * Joins the three values with '|'; a null device id appears as the text "null".
     */
    private fun registrationSignature(userToken: String, deviceId: String?, fcmToken: String) =
        "$userToken|$deviceId|$fcmToken"
}
