/*
 * Holds two reusable icon lambdas, search and close, for the country picker; both draw a default
 * Material icon with no content description.
 */
package com.example.telneren.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas for the country picker's search and close icons.
 */
internal object ComposableSingletonsCountryPicker {
    /**
     * JvmField exposes this as a plain static field, so callers read it without a getter.
     */
    @JvmField
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
        )
    }

    @JvmField
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
        )
    }
}
