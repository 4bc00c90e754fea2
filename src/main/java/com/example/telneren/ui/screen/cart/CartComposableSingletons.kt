/*
 * Provides ready-made Compose lambdas for the cart screen's buttons, dialogs and icons, each
 * stored once in a val. Because every val holds a single lambda instance, call sites can pass the
 * same object on each recomposition. Lambdas with a RowScope receiver match the content slot of
 * Material3 buttons, and plain () -> Unit lambdas fit title, text and icon slots. Labels are
 * looked up by key through stringResource, and most sizes go through adaptiveSp. None of the
 * lambdas hold state.
 */
package com.example.telneren.ui.screen.cart

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp

/**
 * Singleton Composable lambdas for [CartScreen] to avoid recomposition overhead.
 */
internal object CartComposableSingletons {
    /**
     * Callers reach these lambdas as CartComposableSingletons.CartScreen.name.
     */
    object CartScreen {
        // ============================================================================
        // Composable Lambdas (avoid recreating on each recomposition)
        // ============================================================================
        val clearCartText: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource("clear_cart"),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = adaptiveSp(14)
            )
        }

        /**
         * This lambda sets no color or size, so the text takes the enclosing button's content
         * color and typography.
         */
        val yesNewCartText: @Composable RowScope.() -> Unit = {
            Text(text = stringResource("yes_new_cart"))
        }

        /**
         * Its content is the same as dialogCancelText, but it is a separate lambda instance.
         */
        val cancelOutlinedButtonText: @Composable RowScope.() -> Unit = {
            Text(text = stringResource("cancel"))
        }

        val newCartTitle: @Composable () -> Unit = {
            Text(text = stringResource("new_cart_title"))
        }

        val newCartMessage: @Composable () -> Unit = {
            Text(text = stringResource("new_cart_message"))
        }

        /**
         * The explicit onSurface color and SemiBold weight override the button's own content
         * color, and the text is sized at adaptive 15.
         */
        val cancelButtonText: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource("cancel"),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = adaptiveSp(15),
                fontWeight = FontWeight.SemiBold
            )
        }

        /**
         * It uses a fixed 16.sp instead of adaptiveSp, so this glyph does not scale the way the
         * other labels do.
         */
        val plusText: @Composable () -> Unit = {
            Text(
                text = "+",
                color = BrandOrange,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }

        /**
         * The 14dp icon, 4dp gap and label sit in the button's Row, and the icon's null
         * contentDescription leaves the label as the only spoken text.
         */
        val editButtonContent: @Composable RowScope.() -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Edit,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = stringResource("edit"),
                fontSize = adaptiveSp(12)
            )
        }

        /**
         * The tint is onSurfaceVariant, whereas closeIcon keeps Icon's default tint, which comes
         * from the current content color.
         */
        val closeIconWithTint: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        val closeIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null
            )
        }

        val dialogCancelText: @Composable RowScope.() -> Unit = {
            Text(text = stringResource("cancel"))
        }
    }
}
