/*
 * Publishes whether the device has an internet-capable network as a StateFlow. The starting value
 * comes from the active network's capabilities. After construction, a registered callback adds
 * each network to a set or removes it as its capabilities change, and sets the flow to whether the
 * set is non-empty. Losing a network falls back to asking the active network once the set is
 * empty. recheck() overwrites the flow from the active network at any time. unregister() detaches
 * the callback, and after that only recheck() changes the flow.
 */
package com.example.telneren.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Tracks device connectivity using a NetworkCallback on networks with
 * [NetworkCapabilities.NET_CAPABILITY_INTERNET].
 */
class NetworkMonitor(private val context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * The starting value queries the active network through connectivityManager. That works only
     * because connectivityManager is declared above, since property initializers run top to
     * bottom.
     */
    private val _isConnected = MutableStateFlow(hasInternetNow())
    val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()

    /** Networks that currently report internet capability. */
    private val internetCapableNetworks = mutableSetOf<Network>()

    /**
     * Every callback keeps the set and the flow in step. The flow is true while at least one
     * tracked network reports NET_CAPABILITY_INTERNET.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            Log.d("NetworkMonitor", "📶 onAvailable: $network")
            // onAvailable receives no capabilities, so they are fetched here. A null result counts
            // as unusable and drops the network from the set.
            updateFromCapabilities(network, connectivityManager.getNetworkCapabilities(network))
        }

        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            Log.d("NetworkMonitor", "🔄 onCapabilitiesChanged: $network")
            updateFromCapabilities(network, capabilities)
        }

        override fun onLost(network: Network) {
            Log.d("NetworkMonitor", "❌ onLost: $network")
            // With Wi-Fi and cellular both tracked, losing Wi-Fi leaves cellular in the set, so
            // the flow stays true. Only when the set is empty does the active network decide the
            // value.
            internetCapableNetworks.remove(network)
            // Stay online while another internet-capable network remains or the active one still has internet.
            _isConnected.value = internetCapableNetworks.isNotEmpty() || hasInternetNow()
        }

        private fun updateFromCapabilities(
            network: Network,
            capabilities: NetworkCapabilities?
        ) {
            val usable = isUsableForInternet(capabilities)
            if (usable) {
                internetCapableNetworks.add(network)
            } else {
                internetCapableNetworks.remove(network)
            }
            // The value is recomputed from the whole set, not from this one network. One network
            // losing internet therefore does not mark the device offline while another still has
            // it.
            _isConnected.value = internetCapableNetworks.isNotEmpty()
            Log.d(
                "NetworkMonitor",
                "✅ Internet usable=$usable, overall=${_isConnected.value}"
            )
        }
    }

    init {
        Log.d("NetworkMonitor", "🚀 NetworkMonitor Created - Initial Status: ${_isConnected.value}")

        // This runs after networkCallback is initialized, because init blocks and property
        // initializers run in declaration order. The request matches only networks with internet
        // capability.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            networkCallback
        )
    }

    /** Re-reads the active network's status and publishes it. */
    fun recheck(): Boolean {
        // This ignores the tracked set, and the next callback recomputes the flow from the set
        // again.
        val now = hasInternetNow()
        _isConnected.value = now
        Log.d("NetworkMonitor", "🔁 Manual recheck: $now")
        return now
    }

    private fun hasInternetNow(): Boolean {
        // With no active network, the result is offline.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        return isUsableForInternet(capabilities)
    }

    /**
     * Null capabilities count as unusable.
     */
    private fun isUsableForInternet(capabilities: NetworkCapabilities?): Boolean =
        capabilities != null &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

    fun unregister() {
        try {
            Log.d("NetworkMonitor", "🛑 Unregistering NetworkCallback")
            // Any exception, such as one from unregistering a callback that is no longer
            // registered, is logged rather than thrown.
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            Log.e("NetworkMonitor", "❌ Error unregistering: ${e.message}")
        }
    }
}
