/*
 * Disposal handle for a Compose DisposableEffect that detaches a PendingNavigationObserver from
 * the given owner's lifecycle.
 */
package com.example.telneren.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

internal class LifecycleObserverRemoval(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: PendingNavigationObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
