/*
 * Shows a no-internet screen while offline and the main App with a "back online" snackbar once
 * connected, switching between them on NetworkMonitor's isConnected flow. A retry tap sets
 * isRetrying, which starts an effect that waits, calls recheck, clears the flag and toasts if
 * still offline. wasOffline stores the last seen connectivity, so the snackbar appears only on an
 * offline-to-online change.
 */
package com.example.telneren

import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.telneren.ui.screen.NoInternetScreen
import com.example.telneren.utils.LanguageManager
import com.example.telneren.utils.NetworkMonitor
import com.example.telneren.utils.Strings
import kotlinx.coroutines.delay

@Composable
fun NetworkAwareApp() {
    val context = LocalContext.current
    // remember keeps one NetworkMonitor across recompositions, and the DisposableEffect below
    // unregisters it.
    val networkMonitor = remember { NetworkMonitor(context) }
    val langManager = remember { LanguageManager() }

    val isConnected by networkMonitor.isConnected.collectAsState()
    val isDarkTheme = isSystemInDarkTheme()

    // ── Localised strings ─────────────────────────────────────────
    val backOnlineMsg    = Strings.get("back_online",       langManager.currentLanguage)
    // Both strings are looked up again on each recomposition with the current language.
    val stillNoInternet  = Strings.get("still_no_internet", langManager.currentLanguage)

    // ── Retry state ───────────────────────────────────────────────
    var isRetrying by remember { mutableStateOf(false) }

    // Track if we were previously offline so we can show a
    // "back online" snackbar when connection is restored
    var wasOffline by remember { mutableStateOf(!isConnected) }

    // Keyed on Unit, so onDispose runs only when NetworkAwareApp leaves composition, not on each
    // connectivity change.
    DisposableEffect(Unit) {
        onDispose { networkMonitor.unregister() }
    }

    val snackbarHostState = remember { SnackbarHostState() }

    // ── Show "back online" snackbar ───────────────────────────────
    LaunchedEffect(isConnected) {
        // Logged once per isConnected value this effect is launched with, to both logcat and
        // stdout.
        val trace =
                "APP_UPDATE_TRACE | Network gate | " +
                "isConnected=$isConnected | " +
                "appAndUpdateManagerComposed=$isConnected"
        Log.w("NetworkMonitor", trace)
        println(trace)
        if (isConnected) {
            isRetrying = false
            // If the first value is connected, wasOffline starts false, so no snackbar shows at
            // launch.
            if (wasOffline) {
                // showSnackbar suspends until the snackbar is dismissed or times out, so the
                // wasOffline update below waits for it unless a new isConnected value cancels this
                // effect first.
                snackbarHostState.showSnackbar(
                    message  = backOnlineMsg,
                    duration = SnackbarDuration.Short
                )
            }
        }
        // For example, a drop sets wasOffline to true, and the next true value then shows the
        // snackbar.
        wasOffline = !isConnected
    }

    // ── Connectivity gate ─────────────────────────────────────────
    if (!isConnected) {
        // onRetry ignores taps while a retry is already running.
        NoInternetScreen(
            isRetrying = isRetrying,
            onRetry = {
                if (!isRetrying) isRetrying = true
            }
        )

        // Keyed on isRetrying, so clearing it below relaunches this effect, which then does
        // nothing.
        LaunchedEffect(isRetrying) {
            if (isRetrying) {
                // Waits 600 ms before asking the monitor to check again.
                delay(600)
                // The result here only decides the toast, and the swap to the main app follows
                // isConnected.
                val reconnected = networkMonitor.recheck()
                isRetrying = false
                if (!reconnected) {
                    Toast.makeText(context, stillNoInternet, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // The early return skips App and the SnackbarHost, so the host is composed only while
        // connected.
        return
    }

    // ── Connected — main app with "back online" snackbar ─────────
    Box(modifier = Modifier.fillMaxSize()) {
        // App is composed only while online and leaves composition whenever the connection drops.
        App()

        // Snackbar overlay when user comes back online
        SnackbarHost(
            hostState = snackbarHostState,
            modifier  = Modifier.align(Alignment.BottomCenter).navigationBarsPadding(),
            snackbar  = { data ->
                Snackbar(
                    modifier           = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    shape              = RoundedCornerShape(16.dp),
                    containerColor     = if (isDarkTheme) Color(0xFF2A2A2A) else Color(0xFF2B3241),
                    contentColor       = if (isDarkTheme) Color(0xFFD9DEE9) else Color.White
                ) {
                    // Replaces the default snackbar layout with a green Wifi icon and the message,
                    // and the text colour follows the system dark theme.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector     = Icons.Default.Wifi,
                            contentDescription = null,
                            modifier        = Modifier.size(18.dp),
                            tint            = Color(0xFF4CAF50)
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text  = data.visuals.message,
                            color = if (isDarkTheme) Color(0xFFD9DEE9) else Color.White
                        )
                    }
                }
            }
        )
    }
}
