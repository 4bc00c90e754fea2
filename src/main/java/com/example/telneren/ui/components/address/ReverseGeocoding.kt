/*
 * Turns a map point into two lines of address text using a single platform Geocoder match, and
 * writes every result on the main dispatcher. The geocoding flag is cleared in each outcome; when
 * there is no match or any exception is thrown, the two lines fall back to the latitude and
 * longitude.
 */
package com.example.telneren.ui.components.address

import android.content.Context
import android.location.Geocoder
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun reverseGeocode(
    context: Context,
    center: LatLng,
    isGeocoding: MutableState<Boolean>,
    addressLine1: MutableState<String>,
    addressLine2: MutableState<String>
) {
    try {
        val geocoder = Geocoder(context, Locale.getDefault())
        val results = geocoder.getFromLocation(center.latitude, center.longitude, 1)

        withContext(Dispatchers.Main) {
            isGeocoding.value = false
            if (!results.isNullOrEmpty()) {
                val address = results[0]
                // City falls back from locality to sub-admin area to admin area; for example, a
                // null locality with subAdminArea "X" gives "X", and all null gives blank.
                val city = address.locality ?: address.subAdminArea ?: address.adminArea ?: ""
                val area = address.subLocality ?: ""
                val line1Parts = listOfNotNull(
                    city.takeIf { it.isNotBlank() },
                    area.takeIf { it.isNotBlank() }
                )
                val line2 = address.thoroughfare ?: ""
                // Blank parts were dropped above, so city "A" with a blank area yields just "A"
                // with no separator.
                addressLine1.value = line1Parts.joinToString("، ")
                addressLine2.value = line2
            } else {
                // No address found: show the raw coordinates instead
                addressLine1.value = "${center.latitude}"
                addressLine2.value = "${center.longitude}"
            }
        }
    } catch (e: Exception) {
        // Geocoding failed: fall back to the raw coordinates
        withContext(Dispatchers.Main) {
            isGeocoding.value = false
            addressLine1.value = "${center.latitude}"
            addressLine2.value = "${center.longitude}"
        }
    }
}
