package com.example.telneren.ui.components.address

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.maps.android.compose.CameraPositionState
import kotlinx.coroutines.CoroutineScope

/**
 * Binds one prediction and the shared search, suggestion and camera state into a no-argument
 * callback. Each call passes them unchanged to onSuggestionSelected.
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
