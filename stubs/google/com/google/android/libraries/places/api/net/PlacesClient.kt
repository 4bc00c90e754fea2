// Stand-in for the Places SDK's PlacesClient (com.google.android.libraries.places.api.net). Instead
// of Google's servers it searches the places of KnownPlaces.kt: a place matches when every word of
// the query is found in its English or Arabic name or its address (case and the Arabic letter
// forms أ/إ/آ, ة, ى aside); names that start with the query come first, at most five.
package com.google.android.libraries.places.api.net

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import java.util.Locale

class PlacesClient internal constructor() {

    fun findAutocompletePredictions(
        request: FindAutocompletePredictionsRequest
    ): Task<FindAutocompletePredictionsResponse> {
        val query = request.query.orEmpty()
        val words = normalize(query).split(' ', '\t', '\n').filter { it.isNotEmpty() }
        // A query in Arabic letters is answered with Arabic names.
        val arabic = query.any { it in '\u0600'..'\u06FF' }
        val predictions = if (words.isEmpty()) emptyList() else KNOWN_PLACES
            .filter { place ->
                val text = normalize("${place.name} ${place.arabicName} ${place.address}")
                words.all { it in text }
            }
            .sortedBy { if (normalize(it.name(arabic)).startsWith(words[0])) 0 else 1 }
            .take(5)
            .map { place ->
                val name = place.name(arabic)
                val at = normalize(name).indexOf(words[0])
                AutocompletePrediction(place.id, name, if (at < 0) null else at until at + words[0].length)
            }
        return Tasks.forResult(FindAutocompletePredictionsResponse(predictions))
    }

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        val place = KNOWN_PLACES.find { it.id == request.placeId }
            ?: return Tasks.forException(
                ApiException(Status(CommonStatusCodes.ERROR, "No place with id ${request.placeId}"))
            )
        val fields = request.placeFields
        return Tasks.forResult(
            FetchPlaceResponse(
                Place(
                    name = place.name.takeIf { Place.Field.NAME in fields },
                    address = place.address.takeIf { Place.Field.ADDRESS in fields },
                    latLng = LatLng(place.latitude, place.longitude).takeIf { Place.Field.LAT_LNG in fields },
                )
            )
        )
    }

    private fun KnownPlace.name(arabic: Boolean) = if (arabic) arabicName else name

    /** Keeps the length, so an index found in the result is an index in the original text. */
    private fun normalize(text: String) = text.lowercase(Locale.ROOT)
        .replace('أ', 'ا').replace('إ', 'ا').replace('آ', 'ا')
        .replace('ة', 'ه').replace('ى', 'ي')
}
