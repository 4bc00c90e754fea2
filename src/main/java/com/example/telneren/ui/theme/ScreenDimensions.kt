/*
 * Carries screen width and height in Dp down the composition; reading it with no provider throws.
 */
package com.example.telneren.ui.theme

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.Dp

data class ScreenDimensions(val screenWidth: Dp, val screenHeight: Dp)

val LocalScreenDimensions = compositionLocalOf<ScreenDimensions> {
    error("No ScreenDimensions provided")
}
