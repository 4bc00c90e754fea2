// Stand-in for the Maps SDK's CameraPosition (com.google.android.gms.maps.model): where a map
// looks (its centre) and how close (its zoom).
package com.google.android.gms.maps.model

data class CameraPosition(val target: LatLng, val zoom: Float) {
    companion object {
        @JvmStatic
        fun fromLatLngZoom(target: LatLng, zoom: Float) = CameraPosition(target, zoom)
    }
}
