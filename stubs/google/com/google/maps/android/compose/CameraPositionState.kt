// Stand-in for maps-compose's CameraPositionState and rememberCameraPositionState
// (com.google.maps.android.compose). With no map renderer here, the camera is plain state: while a
// GoogleMap shows it, each change of position, by code or by a drag, is a move that sets isMoving
// to true and then back to false, as a real map reports a move's start and its idle.
package com.google.maps.android.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan
import kotlinx.coroutines.flow.first

class CameraPositionState(position: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f)) {
    private var current by mutableStateOf(position)

    var isMoving by mutableStateOf(false)
        internal set

    /** True while a GoogleMap shows this camera; moves happen only then. */
    internal var attached by mutableStateOf(false)
    internal var dragging by mutableStateOf(false)

    var position: CameraPosition
        get() = current
        set(value) {
            current = value
            if (attached) isMoving = true
        }

    /** Waits for a map, moves the camera, then waits for the move to end. */
    suspend fun animate(update: CameraUpdate) {
        snapshotFlow { attached }.first { it }
        position = update.position
        snapshotFlow { isMoving }.first { !it }
    }

    /** Moves the centre opposite to a drag of [dx], [dy] pixels, on a Web-Mercator world. */
    internal fun panBy(dx: Float, dy: Float, density: Float) {
        val world = worldPixels(current.zoom, density)
        val target = current.target
        val longitude = ((target.longitude - dx / world * 360 + 540) % 360) - 180
        val y = mercatorY(target.latitude) + dy / world * 2 * PI
        val latitude = Math.toDegrees(2 * atan(exp(y)) - PI / 2)
        current = CameraPosition(LatLng(latitude, longitude), current.zoom)
    }

    /** Pixels from the centre of the view to [point]. */
    internal fun offsetOf(point: LatLng, density: Float): Offset {
        val world = worldPixels(current.zoom, density)
        val target = current.target
        return Offset(
            ((point.longitude - target.longitude) / 360 * world).toFloat(),
            ((mercatorY(target.latitude) - mercatorY(point.latitude)) / (2 * PI) * world).toFloat()
        )
    }

    private fun worldPixels(zoom: Float, density: Float) = 256.0 * 2.0.pow(zoom.toDouble()) * density

    private fun mercatorY(latitude: Double) = ln(tan(PI / 4 + Math.toRadians(latitude) / 2))
}

private val CameraSaver = Saver<CameraPositionState, List<Double>>(
    save = { listOf(it.position.target.latitude, it.position.target.longitude, it.position.zoom.toDouble()) },
    restore = { CameraPositionState(CameraPosition(LatLng(it[0], it[1]), it[2].toFloat())) }
)

@Composable
fun rememberCameraPositionState(init: CameraPositionState.() -> Unit = {}): CameraPositionState =
    rememberSaveable(saver = CameraSaver) { CameraPositionState().apply(init) }
