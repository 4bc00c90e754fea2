// Stand-in for maps-compose's Marker and MarkerState (com.google.maps.android.compose): a small red
// dot drawn on the GoogleMap stand-in at the marker's point, as seen from the camera.
package com.google.maps.android.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng

class MarkerState(position: LatLng = LatLng(0.0, 0.0)) {
    var position by mutableStateOf(position)
}

@Composable
fun Marker(state: MarkerState) {
    val camera = LocalMapCamera.current
    Canvas(Modifier.fillMaxSize()) {
        drawCircle(Color(0xFFD93025), 6.dp.toPx(), center + camera.offsetOf(state.position, density))
    }
}
