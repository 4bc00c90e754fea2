package com.example.telneren.ui.screen.favorites

import androidx.compose.runtime.Composable

/**
 * Holds one shared empty composable so every caller reuses the same instance.
 */
object FavoritesScreenSingletons {
    // Composable content that draws nothing.
    internal val emptyContent: @Composable () -> Unit = {}
}
