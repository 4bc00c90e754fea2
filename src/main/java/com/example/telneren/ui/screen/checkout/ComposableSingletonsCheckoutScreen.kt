package com.example.telneren.ui.screen.checkout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.telneren.ui.utils.stringResource

/**
 * ComposableSingletons from CheckoutScreen.kt.
 */
object CheckoutScreenSingletons {

    /**
     * Placeholder text of the notes field.
     */
    internal val `lambda$1548865491`: @Composable () -> Unit = {

        Text(
            text = stringResource("notes_placeholder"),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

    }


    /**
     * "Ok" label of the error dialog button.
     */
    internal val `lambda$1429343900`: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource("ok"),
            color = brandOrange
        )

    }


    /**
     * Title of the error dialog.
     */
    internal val `lambda$-1498761483`: @Composable () -> Unit = {

        Text(
            text = stringResource("error")
        )

    }


    /**
     * "Ok" label of the confirm button.
     */
    internal val `lambda$6322545`: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource("ok"),
            color = brandOrange
        )

    }


    /**
     * "Cancel" label of the dismiss button.
     */
    internal val `lambda$-466913105`: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource("cancel")
        )

    }

}
