/*
 * Holds process-wide pieces. At start it builds the shared cart model, initialises Places with the
 * key from resources, and stores a device id once. Its companion offers a persisted
 * pending-navigation route and a stream of order-refresh events.
 */
package com.example.telneren

import android.app.Application
import android.provider.Settings
import com.example.telneren.data.api.SettingsApi
import com.example.telneren.data.local.CartDataStore
import com.example.telneren.data.local.PrefManager
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.SettingsRepository
import com.example.telneren.viewmodel.CartViewModel
import com.google.android.libraries.places.api.Places
import java.util.UUID
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

open class MyApplication : Application() {
    companion object {
        /** The one app-wide cart, built in onCreate. */
        lateinit var cartViewModel: CartViewModel
            private set

        /** Route to open once the main graph shows, e.g. "notifications" from a tapped push; kept in PrefManager. */
        var pendingNavigation: String?
            get() = PrefManager().getPendingNavigation()
            set(value) {
                // A new PrefManager is made on each access. Setting null clears the stored route
                // rather than saving an empty one.
                if (value == null) PrefManager().clearPendingNavigation() else PrefManager().savePendingNavigation(value)
            }

        fun clearNavigation() {
            pendingNavigation = null
        }

        /**
         * With no collector, emitted types are dropped. Up to 16 can queue for a slow collector.
         * Beyond that, tryEmit returns false and the type is lost, since the result is ignored.
         */
        private val _ordersRefresh = MutableSharedFlow<String>(extraBufferCapacity = 16)
        /** Push types that arrived; MainNavGraph collects it to refresh the orders silently. */
        val ordersRefresh: SharedFlow<String> = _ordersRefresh

        fun triggerOrdersRefresh(type: String) {
            _ordersRefresh.tryEmit(type)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Built only here, so reading cartViewModel before Application.onCreate runs throws.
        cartViewModel = CartViewModel(CartDataStore(applicationContext), SettingsRepository(SettingsApi(HttpClientFactory.create())))
        Places.initialize(applicationContext, getString(R.string.google_api_key))
        val prefs = PrefManager()
        // Only while PrefManager still reports "unknown_device" is an id saved. If ANDROID_ID
        // comes back null, a random UUID is stored instead, so later starts keep the same value.
        if (prefs.getAndroidDeviceId() == "unknown_device") {
            prefs.saveAndroidDeviceId(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: UUID.randomUUID().toString())
        }
    }
}
