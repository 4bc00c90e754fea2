package com.example.telneren.run

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.example.telneren.MainActivity
import com.example.telneren.TelneRenFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.time.Duration
import java.util.Locale
import java.util.UUID
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** What a user and the device do to the running app (MainActivity under Robolectric): the README's session and the start tests. */
class Device(private val compose: ComposeTestRule, private val quiet: Int = 20) {
    lateinit var activity: ActivityController<MainActivity>
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun launch(intent: Intent? = null) = apply {
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        settle { texts().isNotEmpty() } // the splash shows no text
        settle()
    }

    /**
     * Lets the app run, its clocks along with real time (the backend answers on other threads), until [done] holds or,
     * without it, until what it shows has stayed the same for [quiet] rounds of 0.1 s.
     */
    fun settle(maxMs: Long = 15_000, done: (() -> Boolean)? = null) {
        var last = ""
        var same = 0
        val end = System.currentTimeMillis() + maxMs
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.mainClock.advanceTimeBy(100)
            if (done != null) {
                if (done()) return
            } else {
                val now = texts().joinToString("\n")
                if (now == last && ++same >= quiet) return
                if (now != last) { same = 0; last = now }
            }
        }
    }

    fun shows(text: String) = texts().any { text in it }

    /** Whether [text] shows within 15 s. */
    fun waitFor(text: String): Boolean {
        settle { shows(text) }
        return shows(text)
    }

    fun close() {
        activity.pause().stop().destroy()
    }

    /** Taps the [n]-th control (from 1) with this text or description. */
    fun tap(text: String, n: Int = 1) = tap(compose.onAllNodes(hasText(text) or hasContentDescription(text))[n - 1])

    /** Taps the [n]-th control (from 1) of [controls]. */
    fun tapControl(n: Int) = tap(compose.onAllNodes(hasClickAction())[n - 1])

    private fun tap(node: SemanticsNodeInteraction) {
        runCatching { node.performScrollTo() }
        node.performClick()
        settle()
    }

    /** Every control that takes a tap (all windows), in order: its text or description (else its role and state), and where it is. */
    fun controls(): List<String> = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().map { n ->
        val c = n.config
        val label = (c.getOrNull(SemanticsProperties.EditableText)?.let { listOf("[${it.text}]") }.orEmpty() +
            c.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + c.getOrNull(SemanticsProperties.ContentDescription).orEmpty())
            .joinToString(" ").ifEmpty { listOfNotNull(c.getOrNull(SemanticsProperties.Role), c.getOrNull(SemanticsProperties.ToggleableState)).joinToString(" ") }
        val b = n.boundsInWindow
        "${label.ifEmpty { "(no text)" }} at ${b.left.toInt()},${b.top.toInt()} ${b.width.toInt()}x${b.height.toInt()}"
    }

    /** Types into the field whose label (above it) or placeholder (inside it) is [label]; without one, key by key into the focused field. */
    fun type(label: String, value: String) {
        if (label.isEmpty()) {
            value.forEach { compose.onNode(isFocused()).performTextInput("$it"); settle(done = { true }) }
            return settle()
        }
        val fields = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
        var i = fields.indexOfFirst { f -> f.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
        if (i < 0) {
            val top = compose.onAllNodes(hasText(label), useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot.top
            i = fields.indices.filter { fields[it].boundsInRoot.top >= top }.minBy { fields[it].boundsInRoot.top }
        }
        compose.onAllNodes(hasSetTextAction())[i].performTextReplacement(value)
        settle()
    }

    fun back() {
        activity.get().onBackPressedDispatcher.onBackPressed()
        settle()
    }

    /** Every text on screen (all windows), in order; a field's content in [brackets]. */
    fun texts(): List<String> =
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { collect(it) }

    private fun collect(n: SemanticsNode): List<String> {
        val own = n.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf("[${it.text}]") }
            ?: n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        return own + n.children.flatMap { collect(it) }
    }

    /** The activity's window as a PNG, drawn by Robolectric's native graphics. */
    fun screenshot(file: File) = activity.get().let { a ->
        val view = a.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(a.window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The device's location (what the fused-location stand-in reads), with the location permission granted. */
    fun location(lat: Double, lng: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }

    /** The device's network: with internet or without. */
    fun network(on: Boolean) {
        setInternet(app, on)
        settle()
    }

    /** What the geocoder answers for any point from now on: one address with this line. */
    fun geocoder(line: String) {
        HostGeocoder.answer = listOf(Address(Locale.getDefault()).apply { setAddressLine(0, line); locality = line.substringBefore(',') })
    }

    /** A push message as Firebase would hand it to the app's messaging service. */
    fun push(title: String, body: String, data: Map<String, String> = emptyMap()) {
        Robolectric.buildService(TelneRenFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(data, RemoteMessage.Notification(title, body), UUID.randomUUID().toString()))
        settle()
    }

    /** Taps the latest notification: its intent reaches the running activity (single top), paused and resumed around it. */
    fun openNotification() {
        activity.pause().newIntent(latestNotificationIntent()).resume()
        settle()
    }

    /** What tapping the latest notification starts. */
    fun latestNotificationIntent(): Intent {
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        return shadowOf(notification.contentIntent).savedIntent
    }
}

/** The device's geocoder as Robolectric runs it: it answers what [Device.geocoder] set (Robolectric's own answers nothing). */
@Implements(Geocoder::class)
class HostGeocoder {
    companion object {
        @JvmStatic var answer: List<Address> = emptyList()

        @JvmStatic @Implementation fun isPresent() = true
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = answer.take(maxResults)
}
