// Stand-in for the Places SDK's Place (com.google.android.libraries.places.api.model): a fetched
// place, holding only the fields that were asked for.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place internal constructor(val name: String?, val address: String?, val latLng: LatLng?) {
    enum class Field { LAT_LNG, NAME, ADDRESS }
}
