/*
 * Holds composable lambdas as top-level values, so each is created once and shared by every caller
 * that passes it as slot content. The ones with a RowScope receiver fit button-style content
 * slots, while the receiver-less ones fit icon, title or body slots.
 */
package com.example.telneren.ui.screen.meal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.telneren.ui.utils.stringResource

// Shared, state-free composable contents used by MealDetailScreen.

internal val retryButtonLabel:
        @Composable() (RowScope.() -> Unit) = {
        Text(stringResource("retry"))
    }

/**
 * A null content description marks the icon as decorative for accessibility, and the tint stays
 * white whatever the theme.
 */
internal val shareIcon:
        @Composable() (() -> Unit) = {
        Icon(Icons.Outlined.Share, contentDescription = null, tint = Color.White)
    }

/**
 * The color is read from MaterialTheme during composition, so it follows theme changes.
 */
internal val minusLabel:
        @Composable() (() -> Unit) = {
        Text(
            "\u2212",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
    }

/**
 * Shares color, size and weight with minusLabel, so change both together to keep the pair
 * matching.
 */
internal val plusLabel:
        @Composable() (() -> Unit) = {
        Text(
            "+",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
    }

internal val confirmNewCartLabel:
        @Composable() (RowScope.() -> Unit) = {
        Text(stringResource("yes_new_cart"))
    }

internal val cancelLabel:
        @Composable() (RowScope.() -> Unit) = {
        Text(stringResource("cancel"))
    }

internal val newCartTitle:
        @Composable() (() -> Unit) = {
        Text(stringResource("new_cart_title"))
    }

/**
 * Has no receiver, like newCartTitle, so it fits slots that expect plain composable content.
 */
internal val newCartMessage:
        @Composable() (() -> Unit) = {
        Text(stringResource("new_cart_message"))
    }
