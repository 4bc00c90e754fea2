/*
 * Holds one tracker step's active flag and an optional vector or resource icon.
 */
package com.example.telneren.ui.screen.order

import androidx.compose.ui.graphics.vector.ImageVector

internal data class TrackerStep(
    val active: Boolean,
    val systemIcon: ImageVector? = null,
    val assetResId: Int? = null
)
