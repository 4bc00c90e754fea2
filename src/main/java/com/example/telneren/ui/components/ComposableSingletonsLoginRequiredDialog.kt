/*
 * Holds two reusable text lambdas for the login-required dialog's buttons, each reading a
 * localized string by key and sizing its font with adaptiveSp.
 */
package com.example.telneren.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp

/**
 * Shared button contents for the login-required dialog: the cancel label and the login button label.
 */
internal object ComposableSingletonsLoginRequiredDialog {
    /**
     * Cancel label uses the muted onSurfaceVariant color at adaptive size 14, lighter than the
     * login label.
     */
    @JvmField
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource("cancel"),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = adaptiveSp(14),
        )
    }

    /**
     * Login label is white, bold and one step larger at adaptive size 15.
     */
    @JvmField
    internal val loginLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource("login_required_button"),
            color = Color.White,
            fontSize = adaptiveSp(15),
            fontWeight = FontWeight.Bold,
        )
    }
}
