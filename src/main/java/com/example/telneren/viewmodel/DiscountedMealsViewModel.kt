/*
 * Loads the discounted meals once per instance and publishes the list, a loading flag and an error
 * through StateFlows. load() first tries HomeContentCache; if the cache has nothing, it asks the
 * repository, keeps only meals whose haveDiscount is true, and writes that filtered list back to
 * the cache. refresh() skips both the cache and the loaded check. Work runs on a SupervisorJob
 * scope on Dispatchers.Default until dispose() cancels it.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.MealApi
import com.example.telneren.data.cache.HomeContentCache
import com.example.telneren.data.models.Meal
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.MealRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DiscountedMealsViewModel {

    private val httpClient = HttpClientFactory.create()
    internal val repository = MealRepository(MealApi(httpClient))
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    internal val _meals = MutableStateFlow<List<Meal>>(emptyList())
    val meals: StateFlow<List<Meal>> = _meals

    internal val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    internal val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error

    internal var loaded = false

    fun load() {
        load(forceRefresh = false)
    }

    private fun load(forceRefresh: Boolean) {
        // A load that is already running blocks every new call, refresh included. After one
        // success, load() does nothing until refresh() is called.
        if ((loaded && !forceRefresh) || _isLoading.value) return
        _isLoading.value = true
        _error.value = null

        scope.launch {
            // Use the cached list unless a refresh was requested
            if (!forceRefresh) {
                val cached = HomeContentCache.discountedMeals()
                if (cached != null) {
                    _meals.value = cached
                    loaded = true
                    _isLoading.value = false
                    return@launch
                }
            }
            val result = repository.getDiscountedMeals()
            if (result.isSuccess) {
                // Only meals whose haveDiscount is exactly true are kept. For example, 5 fetched
                // meals with flags true, false, null, true, true give a list of 3.
                val discounted = result.getOrThrow().filter { it.haveDiscount == true }
                _meals.value = discounted
                loaded = true
                HomeContentCache.putDiscountedMeals(discounted)
            }
            // On failure the earlier list stays and loaded keeps its old value, so a later load()
            // will retry.
            result.exceptionOrNull()?.let { _error.value = it.toUiText("error_load_failed") }
            _isLoading.value = false
        }
    }

    fun refresh() = load(forceRefresh = true)

    fun clearError() { _error.value = null }
    fun dispose() { scope.cancel() }
}
