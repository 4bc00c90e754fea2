/*
 * Each favorites API call is wrapped in a Result: a response with result code 1 becomes a success,
 * any other code becomes a failure carrying a message key, and any exception thrown by the call
 * becomes a failure. Toggles yield the kitchen's or meal's saved flag after the change, and loads
 * yield the saved lists.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.api.FavoritesApi
import com.example.telneren.data.models.SavedKitchenItem
import com.example.telneren.data.models.SavedMealItem

/**
 * Data-layer for saved (favorite) kitchens and meals.
 * Toggle returns the new `isSaved` state.
 */
class FavoritesRepository(private val api: FavoritesApi) {

    suspend fun toggleSavedKitchen(kitchenId: String): Result<Boolean> {
        // The catch turns any exception thrown by the API call into a failed Result instead of
        // letting it reach the caller.
        return try {
            val response = api.toggleSavedKitchen(kitchenId)
            // Only code 1 counts as success; otherwise the server message is used when non-null,
            // else the key error_unexpected.
            if (response.result.code == 1) Result.success(response.result.data.isSaved)
            else Result.failure(Exception(response.result.message ?: "error_unexpected"))
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun toggleSavedMeal(mealId: String): Result<Boolean> {
        return try {
            val response = api.toggleSavedMeal(mealId)
            if (response.result.code == 1) Result.success(response.result.data.isSaved)
            else Result.failure(Exception(response.result.message ?: "error_unexpected"))
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun getSavedKitchens(): Result<List<SavedKitchenItem>> {
        return try {
            val response = api.getSavedKitchens()
            // Unlike the toggles, a load failure ignores any server message and always reports
            // error_load_failed.
            if (response.result.code == 1) Result.success(response.result.data)
            else Result.failure(Exception("error_load_failed"))
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun getSavedMeals(): Result<List<SavedMealItem>> {
        return try {
            val response = api.getSavedMeals()
            if (response.result.code == 1) Result.success(response.result.data)
            else Result.failure(Exception("error_load_failed"))
        } catch (e: Exception) { Result.failure(e) }
    }
}
