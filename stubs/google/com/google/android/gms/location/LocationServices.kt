// Stand-in for Play services' fused location (com.google.android.gms.location): LocationServices
// and FusedLocationProviderClient. Its last location is Android's LocationManager's last known
// one (GPS, then network) of the application context, null when there is none; a Robolectric run
// sets it with shadowOf(locationManager).setLastKnownLocation.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context.applicationContext)
}

class FusedLocationProviderClient internal constructor(private val context: Context) {
    val lastLocation: Task<Location?>
        get() = try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            Tasks.forResult(
                manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            )
        } catch (e: SecurityException) {
            // No location permission
            Tasks.forException(e)
        }
}
