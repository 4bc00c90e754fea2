/*
 * Disposal handle for a Compose DisposableEffect that detaches a KitchenHoldersObserver from a
 * navigation back stack entry's lifecycle.
 */
package com.example.telneren.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.navigation.NavBackStackEntry

internal class BackStackObserverRemoval(
    private val backStackEntry: NavBackStackEntry,
    private val observer: KitchenHoldersObserver
) : DisposableEffectResult {
    override fun dispose() {
        backStackEntry.lifecycle.removeObserver(observer)
    }
}
