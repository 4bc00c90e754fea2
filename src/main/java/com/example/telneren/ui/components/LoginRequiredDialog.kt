/*
 * Shows a two-button alert asking the user to log in. The confirm button calls onGoToLogin, while
 * the cancel button and any dismiss request both call onDismiss. The dialog never hides itself, so
 * the caller must stop composing it from either callback.
 */
package com.example.telneren.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.telneren.ui.theme.AuthTheme
import com.example.telneren.ui.utils.stringResource

/** Asks a guest to log in before going on; the login button leads to the login screen. */
@Composable
fun LoginRequiredDialog(onDismiss: () -> Unit, onGoToLogin: () -> Unit) {
    // The confirm button's container colour is built by passing AuthTheme.BrandOrange through
    // Color(...) rather than using a ready-made Color.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource("login_required_title"), fontWeight = FontWeight.Bold) },
        text = { Text(stringResource("login_required_message")) },
        confirmButton = {
            Button(
                onClick = onGoToLogin,
                colors = ButtonDefaults.buttonColors(containerColor = Color(AuthTheme.BrandOrange)),
                content = ComposableSingletonsLoginRequiredDialog.loginLabel,
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsLoginRequiredDialog.cancelLabel) },
    )
}
