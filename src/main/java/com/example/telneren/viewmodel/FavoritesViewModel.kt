/*
 * Keeps two lists for the user, saved kitchens and saved meals. Each list has its own loading
 * flag, and both share one error flow. The get methods replace a list with the repository's
 * result. The toggle methods ask the repository to flip an item: if it comes back as no longer
 * saved, the item is removed locally; otherwise the whole list is fetched again. Every call starts
 * a new coroutine on Dispatchers.Default with no de-duplication, so overlapping fetches can finish
 * in any order and the last one to finish sets the list.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.FavoritesApi
import com.example.telneren.data.models.SavedKitchenItem
import com.example.telneren.data.models.SavedMealItem
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.FavoritesRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FavoritesViewModel {

    private val repository = FavoritesRepository(
        FavoritesApi(HttpClientFactory.create())
    )
    private val scope = CoroutineScope(Dispatchers.Default)

    private val _savedKitchens = MutableStateFlow<List<SavedKitchenItem>>(emptyList())
    val savedKitchens: StateFlow<List<SavedKitchenItem>> = _savedKitchens

    private val _isLoadingKitchens = MutableStateFlow(false)
    val isLoadingKitchens: StateFlow<Boolean> = _isLoadingKitchens

    private val _savedMeals = MutableStateFlow<List<SavedMealItem>>(emptyList())
    val savedMeals: StateFlow<List<SavedMealItem>> = _savedMeals

    private val _isLoadingMeals = MutableStateFlow(false)
    val isLoadingMeals: StateFlow<Boolean> = _isLoadingMeals

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error

    fun getSavedKitchens() {
        scope.launch {
            // The flag is set inside the coroutine, not before launch. Right after the call
            // returns, isLoadingKitchens may still read false.
            _isLoadingKitchens.value = true
            val result = repository.getSavedKitchens()
            if (result.isSuccess) {
                _savedKitchens.value = result.getOrThrow()
            }
            // On failure the previous list is left as it was, and any earlier error is
            // overwritten.
            result.exceptionOrNull()?.let { _error.value = it.toUiText() }
            _isLoadingKitchens.value = false
        }
    }

    fun getSavedMeals() {
        scope.launch {
            _isLoadingMeals.value = true
            val result = repository.getSavedMeals()
            if (result.isSuccess) {
                _savedMeals.value = result.getOrThrow()
            }
            result.exceptionOrNull()?.let { _error.value = it.toUiText() }
            _isLoadingMeals.value = false
        }
    }

    fun toggleSavedKitchen(kitchenId: String) {
        scope.launch {
            val result = repository.toggleSavedKitchen(kitchenId)
            if (result.isSuccess) {
                val isSaved = result.getOrThrow()
                // The repository returns the new state, where true means the kitchen is now saved.
                // For example, if toggling "k1" returns false, every entry whose kitchen.objectId
                // is "k1" is filtered out without another request.
                if (!isSaved) {
                    // Remove from list
                    _savedKitchens.value = _savedKitchens.value.filter {
                        it.kitchen.objectId != kitchenId
                    }
                } else {
                    // A newly saved kitchen has no local entry, so the list is fetched again in a
                    // separate coroutine. That coroutine is not awaited.
                    getSavedKitchens() // Refresh
                }
            }
            result.exceptionOrNull()?.let { _error.value = it.toUiText() }
        }
    }

    fun toggleSavedMeal(mealId: String) {
        scope.launch {
            val result = repository.toggleSavedMeal(mealId)
            if (result.isSuccess) {
                val isSaved = result.getOrThrow()
                if (!isSaved) {
                    // Remove from list
                    _savedMeals.value = _savedMeals.value.filter {
                        // Entries whose meal is null never match an id, so they always stay in the
                        // list.
                        it.meal?.objectId != mealId
                    }
                } else {
                    // Like the kitchen case, this fetches in a separate coroutine that is not
                    // awaited, and it sets isLoadingMeals while it runs.
                    getSavedMeals() // Refresh
                }
            }
            // A failed toggle leaves the list unchanged and only sets the shared error.
            result.exceptionOrNull()?.let { _error.value = it.toUiText() }
        }
    }

    fun clearError() {
        _error.value = null
    }
}
