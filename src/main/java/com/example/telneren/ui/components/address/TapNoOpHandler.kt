/*
 * Pointer-input handler that runs tap detection with an empty onTap, so taps on the element are
 * recognised but trigger nothing.
 */
package com.example.telneren.ui.components.address

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal object TapNoOpHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onTap = {})
    }
}
