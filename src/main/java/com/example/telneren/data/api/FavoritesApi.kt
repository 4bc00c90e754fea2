/*
 * Wraps an injected Ktor HttpClient to call the saved-kitchen and saved-meal endpoints. Each
 * method sends one POST to an Endpoints constant with a request object as body and decodes the
 * reply into its declared response type via body(); no state is kept between calls.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.GetSavedKitchensRequest
import com.example.telneren.data.models.GetSavedMealsRequest
import com.example.telneren.data.models.SavedKitchensApiResponse
import com.example.telneren.data.models.SavedMealsApiResponse
import com.example.telneren.data.models.ToggleSavedKitchenRequest
import com.example.telneren.data.models.ToggleSavedMealRequest
import com.example.telneren.data.models.ToggleSavedResponse
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * How request objects are encoded depends on the serializer installed on this client.
 */
class FavoritesApi(
    private val client: HttpClient
) {

    // 1) Toggle saved kitchen
    suspend fun toggleSavedKitchen(kitchenId: String): ToggleSavedResponse =
        client.post(Endpoints.TOGGLE_SAVED_KITCHEN) {
            // Only the kitchen id is passed, with no desired state, so the resulting state must be
            // read from the returned ToggleSavedResponse.
            setBody(ToggleSavedKitchenRequest(kitchenId = kitchenId))
        }.body()

    // 2) Toggle saved meal
    suspend fun toggleSavedMeal(mealId: String): ToggleSavedResponse =
        client.post(Endpoints.TOGGLE_SAVED_MEAL) {
            setBody(ToggleSavedMealRequest(mealId = mealId))
        }.body()

    // 3) Get saved kitchens
    suspend fun getSavedKitchens(): SavedKitchensApiResponse =
        client.post(Endpoints.GET_MY_SAVED_KITCHENS) {
            // Fetching still uses POST, sending a request object built with no arguments.
            setBody(GetSavedKitchensRequest())
        }.body()

    // 4) Get saved meals
    suspend fun getSavedMeals(): SavedMealsApiResponse =
        client.post(Endpoints.GET_MY_SAVED_MEALS) {
            // Same pattern as the kitchen list, decoded into SavedMealsApiResponse.
            setBody(GetSavedMealsRequest())
        }.body()
}
