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
    internal val notesPlaceholder: @Composable () -> Unit = {

        Text(
            text = stringResource("notes_placeholder"),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

    }


    /**
     * "Ok" label of the error dialog button.
     */
    internal val errorDialogOkText: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource("ok"),
            color = brandOrange
        )

    }


    /**
     * Title of the error dialog.
     */
    internal val errorDialogTitle: @Composable () -> Unit = {

        Text(
            text = stringResource("error")
        )

    }


    /**
     * "Ok" label of the confirm button.
     */
    internal val datePickerOkText: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource("ok"),
            color = brandOrange
        )

    }


    /**
     * "Cancel" label of the dismiss button.
     */
    internal val datePickerCancelText: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource("cancel")
        )

    }

}
