// Stand-in for the Places SDK's requests and responses (com.google.android.libraries.places.api.net):
// FindAutocompletePredictionsRequest/Response and FetchPlaceRequest/Response.
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

/**
 * Holds the stub PlacesClient's requests and responses; unlike the Places SDK's, this request
 * builder keeps only a query, with no session token or location bias.
 */
class FindAutocompletePredictionsRequest private constructor(val query: String?) {
    class Builder internal constructor() {
        private var query: String? = null

        fun setQuery(query: String?) = apply { this.query = query }

        fun build() = FindAutocompletePredictionsRequest(query)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse internal constructor(
    val autocompletePredictions: List<AutocompletePrediction>
)

class FetchPlaceRequest private constructor(val placeId: String, val placeFields: List<Place.Field>) {
    companion object {
        @JvmStatic
        fun newInstance(placeId: String, placeFields: List<Place.Field>) = FetchPlaceRequest(placeId, placeFields)
    }
}

class FetchPlaceResponse internal constructor(val place: Place)
