/*
 * Animates the map camera to a point at zoom level 16, then clears the locating flag.
 */
package com.example.telneren.ui.components.address

import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

private suspend fun animateToGrantedLocation(
    cameraPositionState: CameraPositionState,
    newLatLng: LatLng,
    isLocating: MutableState<Boolean>
) {
    try {
        cameraPositionState.animate(CameraUpdateFactory.newLatLngZoom(newLatLng, 16f))
    } finally {
        // Clearing the flag in finally drops it even when the animation is cancelled or throws.
        isLocating.value = false
    }
}
