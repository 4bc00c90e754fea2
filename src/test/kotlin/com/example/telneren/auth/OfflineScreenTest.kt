/*
 * Starts NetworkAwareApp with no active network info, so the offline screen shows first. Retry
 * checks again and, still offline, raises a toast. Coming back online is simulated by calling the
 * app's registered network callbacks with capabilities that include internet; the app must then
 * say it is back and drop the offline screen.
 */
package com.example.telneren.auth

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.telneren.NetworkAwareApp
import com.example.telneren.testing.TestBackend
import com.example.telneren.utils.AppLanguage
import com.example.telneren.utils.Strings
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** The offline screen of NetworkAwareApp, with the device's network switched through Robolectric's ConnectivityManager. */
@RunWith(RobolectricTestRunner::class)
class OfflineScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    private val stub = TestBackend.start() // App() talks to the backend once online

    private fun en(key: String) = Strings.get(key, AppLanguage.ENGLISH)

    @Test fun offlineShowsTheScreenRetryRechecksAndComingBackSaysSo() {
        // Taken before the network info is cleared, because the capability callback later needs a
        // Network object.
        val manager = rule.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetwork!!
        val cm = shadowOf(manager)
        // Set before setContent so the app's first check already sees no network.
        cm.setActiveNetworkInfo(null)
        rule.setContent { NetworkAwareApp() }
        rule.onNodeWithText(en("no_internet_title")).assertExists()
        rule.onNodeWithText(en("retry")).performClick()
        rule.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == en("still_no_internet") }
        // Capabilities holding only the internet capability.
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        // Calls every callback the app registered, on the main thread.
        rule.runOnUiThread { cm.networkCallbacks.forEach { it.onCapabilitiesChanged(network, online) } }
        rule.waitUntil(5_000) { rule.onAllNodes(androidx.compose.ui.test.hasText(en("back_online"))).fetchSemanticsNodes().isNotEmpty() }
        // No offline title left anywhere once back online.
        assertEquals(0, rule.onAllNodes(androidx.compose.ui.test.hasText(en("no_internet_title"))).fetchSemanticsNodes().size)
    }
}
