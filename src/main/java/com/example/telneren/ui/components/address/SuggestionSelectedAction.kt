/*
 * Handles a tap on a place autocomplete suggestion: a zero-argument callable object holds
 * everything the handler needs and forwards it to onSuggestionSelected. That function asks the
 * Places client for the place's coordinates, name and address. Only on a successful response that
 * has coordinates does it fill the search field, clear and hide the suggestions, and move the
 * camera.
 */
package com.example.telneren.ui.components.address

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.maps.android.compose.CameraPositionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Binds one prediction to its UI state so the click can be passed around as a plain () -> Unit.
 */
private class SuggestionSelectedAction(
    private val prediction: AutocompletePrediction,
    private val context: Context,
    private val scope: CoroutineScope,
    private val searchQuery: MutableState<String>,
    private val suggestions: MutableState<List<AutocompletePrediction>>,
    private val showSuggestions: MutableState<Boolean>,
    private val cameraPositionState: CameraPositionState
) : () -> Unit {

    override fun invoke() {
        onSuggestionSelected(
            context,
            scope,
            searchQuery,
            suggestions,
            showSuggestions,
            cameraPositionState,
            prediction
        )
    }
}

/**
 * Fetches the picked place's coordinates, puts its primary text in the search field, closes the
 * suggestions and moves the camera there.
 */
fun onSuggestionSelected(
    context: Context,
    scope: CoroutineScope,
    searchQuery: MutableState<String>,
    suggestions: MutableState<List<AutocompletePrediction>>,
    showSuggestions: MutableState<Boolean>,
    cameraPositionState: CameraPositionState,
    prediction: AutocompletePrediction
) {
    val request = FetchPlaceRequest.newInstance(
        prediction.placeId,
        listOf(Place.Field.LAT_LNG, Place.Field.NAME, Place.Field.ADDRESS)
    )
    Places.createClient(context).fetchPlace(request)
        .addOnSuccessListener { response ->
            val latLng = response.place.latLng ?: return@addOnSuccessListener
            // If the fetched place had no coordinates, the listener has already returned and none
            // of these states change.
            searchQuery.value = prediction.getPrimaryText(null).toString()
            suggestions.value = emptyList()
            showSuggestions.value = false
            // Sets the camera position directly at zoom 14 rather than animating it.
            scope.launch { cameraPositionState.position = CameraPosition.fromLatLngZoom(latLng, 14f) }
        }
        .addOnFailureListener { e -> Log.e("PLACES", "FetchPlace error: ${e.message}", e) }
}
