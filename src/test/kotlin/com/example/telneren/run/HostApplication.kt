package com.example.telneren.run

import android.content.ContentProvider
import android.content.pm.ProviderInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.example.telneren.MyApplication
import com.example.telneren.testing.TestBackend
import com.russhwolf.settings.SettingsInitializer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The app's MyApplication as Robolectric runs it (robolectric.properties names this class): on a device the
 * manifest's content providers start before Application.onCreate, Robolectric starts none, so the two the app
 * needs (androidx.startup's Settings initializer, compose resources' context) are started here first, and the
 * backend stub is up, with the app pointed at it, before the app's first call. The device is online (its network
 * has internet).
 */
class HostApplication : MyApplication() {
    override fun onCreate() {
        TestBackend.stub
        SettingsInitializer().create(this)
        val resources = Class.forName("org.jetbrains.compose.resources.AndroidContextProvider")
        (resources.getDeclaredConstructor().newInstance() as ContentProvider)
            .attachInfo(this, ProviderInfo().apply { authority = "$packageName.resources.AndroidContextProvider" })
        val connectivity = getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        super.onCreate()
    }
}
