/*
 * Waits 100 milliseconds, then focuses the first field's requester; the list must not be empty.
 */
package com.example.telneren.ui.screen.auth

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun focusFirstOtpField(focusRequesters: List<FocusRequester>) {
    delay(100)
    focusRequesters[0].requestFocus()
}
