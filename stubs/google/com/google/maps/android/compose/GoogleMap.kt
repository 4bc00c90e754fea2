// Stand-in for maps-compose's GoogleMap and MapUiSettings (com.google.maps.android.compose). No map
// renderer is rebuilt: the map is a plain surface showing its content (markers). When scroll
// gestures are enabled a drag moves the camera; a camera position set by code is a move too.
package com.google.maps.android.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag

data class MapUiSettings(
    val compassEnabled: Boolean = true,
    val indoorLevelPickerEnabled: Boolean = true,
    val mapToolbarEnabled: Boolean = true,
    val myLocationButtonEnabled: Boolean = true,
    val rotationGesturesEnabled: Boolean = true,
    val scrollGesturesEnabled: Boolean = true,
    val scrollGesturesEnabledDuringRotateOrZoom: Boolean = true,
    val tiltGesturesEnabled: Boolean = true,
    val zoomControlsEnabled: Boolean = true,
    val zoomGesturesEnabled: Boolean = true,
)

internal val LocalMapCamera = compositionLocalOf<CameraPositionState> { error("Marker outside a GoogleMap") }

/** The surface carries the test tag "GoogleMap", so a run or test can find it and drag it. */
@Composable
fun GoogleMap(
    modifier: Modifier = Modifier,
    cameraPositionState: CameraPositionState = rememberCameraPositionState(),
    uiSettings: MapUiSettings = MapUiSettings(),
    content: @Composable () -> Unit = {},
) {
    val state = cameraPositionState
    DisposableEffect(state) {
        state.attached = true
        onDispose { state.attached = false }
    }
    // A move ends once it has been composed as moving and no drag holds it, so a move set by code
    // or a drag as short as one frame still shows isMoving true, then false.
    LaunchedEffect(state, state.isMoving, state.dragging) {
        if (state.isMoving && !state.dragging) state.isMoving = false
    }
    val drag = if (!uiSettings.scrollGesturesEnabled) Modifier else Modifier.pointerInput(state) {
        detectDragGestures(
            onDragStart = {
                state.dragging = true
                state.isMoving = true
            },
            onDragEnd = { state.dragging = false },
            onDragCancel = { state.dragging = false },
        ) { change, amount ->
            change.consume()
            state.panBy(amount.x, amount.y, density)
        }
    }
    Box(modifier.testTag("GoogleMap").clipToBounds().background(Color(0xFFE8E6DF)).then(drag)) {
        CompositionLocalProvider(LocalMapCamera provides state, content = content)
    }
}
