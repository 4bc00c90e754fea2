// Stand-in for the Maps SDK's CameraUpdateFactory and CameraUpdate (com.google.android.gms.maps):
// a camera move, applied by CameraPositionState.animate of the maps-compose stand-in.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

class CameraUpdate internal constructor(internal val position: CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(CameraPosition(latLng, zoom))
}
