package com.example.telneren.run

import android.content.ContentProvider
import android.content.Context
import android.content.pm.ProviderInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerImpl
import com.example.telneren.MyApplication
import com.example.telneren.testing.TestBackend
import com.russhwolf.settings.SettingsInitializer
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWindowManagerImpl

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
        setInternet(this, true)
        super.onCreate()
    }
}

/** Whether the device's active network has internet, as its connectivity callbacks then report. */
fun setInternet(context: Context, on: Boolean) {
    val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
    val network = connectivity.activeNetwork!!
    val capabilities = ShadowNetworkCapabilities.newInstance().also { if (on) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
    shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
    shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
}

/**
 * The device's window manager as Robolectric runs it. Robolectric measures a window of wrap-content width first at the
 * platform's preferred dialog width (320dp) and then at the screen's, on every pass; a text field in such a dialog
 * then never settles for Compose's test clock once the screen is wider than 320dp. A dialog window here takes the
 * screen's width from the start, the width it ends up with anyway.
 */
@Implements(value = WindowManagerImpl::class, isInAndroidSdk = false)
class HostWindowManager : ShadowWindowManagerImpl() {
    @Implementation
    override fun addView(view: View, params: ViewGroup.LayoutParams) {
        if (params is WindowManager.LayoutParams && params.type == WindowManager.LayoutParams.TYPE_APPLICATION &&
            params.width == ViewGroup.LayoutParams.WRAP_CONTENT) params.width = ViewGroup.LayoutParams.MATCH_PARENT
        super.addView(view, params)
    }
}
