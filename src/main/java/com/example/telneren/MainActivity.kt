package com.example.telneren

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        takeNotificationTap(intent)
        // Notifications are posted only with this permission on Android 13 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
        setContent { NetworkAwareApp() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        takeNotificationTap(intent)
    }

    /** A tapped notification names its route; MainNavGraph follows it on resume or first show. */
    private fun takeNotificationTap(intent: Intent?) {
        if (intent?.action == "NOTIFICATION_TAP") {
            intent.getStringExtra("navigate_to")?.let { MyApplication.pendingNavigation = it }
        }
    }
}
