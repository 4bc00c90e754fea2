/*
 * On each resume, navigates to the route held in MyApplication.pendingNavigation as a single-top
 * destination, then calls MyApplication.clearNavigation(); a null or empty route is skipped.
 */
package com.example.telneren.navigation

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController

import com.example.telneren.MyApplication

internal class PendingNavigationObserver(
    private val navController: NavHostController
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        val route = MyApplication.pendingNavigation
        if (!route.isNullOrEmpty()) {
            navController.navigate(route) {
                launchSingleTop = true
            }
            MyApplication.clearNavigation()
        }
    }
}
