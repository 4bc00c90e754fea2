/*
 * Defines the fixed checkout colours plus two tint colours whose value follows the system
 * dark-theme setting.
 */
package com.example.telneren.ui.screen.checkout

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val brandOrange = Color(0xFFFE5E1E)
internal val successGreen = Color(0xFF2E7D32)
internal val SuccessBorderGreen = Color(0xFF34C759)
internal val ErrorBorderOrange = Color(0xFFFE4D14)

/**
 * Must be read from composable code because isSystemInDarkTheme is composable. In light theme it
 * is SuccessBorderGreen's colour at 0x0F alpha, a faint tint.
 */
internal val SuccessGreenLight: Color
    @Composable get() =
        if (isSystemInDarkTheme()) Color(0xFF203E27) else Color(0x0F34C759)

/**
 * Same pattern as SuccessGreenLight; in light theme it tints with ErrorBorderOrange's colour.
 */
internal val ErrorRedLight: Color
    @Composable get() =
        if (isSystemInDarkTheme()) Color(0xFF433029) else Color(0x0FFE4D14)
