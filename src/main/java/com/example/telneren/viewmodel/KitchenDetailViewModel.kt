/*
 * Shows one kitchen's details by id: a cached copy is published at once, and the network is asked
 * only when there is no cached copy or it is not fresh. Each new request cancels the previous load
 * job, so a result for an earlier id is not fetched alongside the new one. A successful fetch
 * replaces the shown detail and refreshes the cache. The scroll position of the detail screen is
 * kept as Compose state, so it persists across recomposition for as long as this object lives.
 */
package com.example.telneren.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.example.telneren.data.api.KitchenApi
import com.example.telneren.data.cache.KitchenContentCache
import com.example.telneren.data.models.KitchenDetail
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.KitchenRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class KitchenDetailViewModel {

    private val httpClient = HttpClientFactory.create()
    private val repository = KitchenRepository(KitchenApi(httpClient))
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _kitchen = MutableStateFlow<KitchenDetail?>(null)
    val kitchen: StateFlow<KitchenDetail?> = _kitchen

    /**
     * Starts true, so the screen shows loading before the first getKitchenById call.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error

    /**
     * Id of the detail currently in _kitchen; together with a non-null _kitchen it lets a repeated
     * request for the same id return without work.
     */
    private var lastLoadedKitchenId: String? = null

    private var activeLoadJob: Job? = null
    /**
     * Compose snapshot state, so reads in composition recompose on change; written only through
     * saveScrollPosition.
     */
    var scrollIndex by mutableStateOf(0)
        private set
    var scrollOffset by mutableStateOf(0)
        private set

    fun saveScrollPosition(index: Int, offset: Int) {
        scrollIndex = index
        scrollOffset = offset
    }

    fun getKitchenById(kitchenId: String) {
        // Return early if this kitchen is already loaded
        if (lastLoadedKitchenId == kitchenId && _kitchen.value != null) return

        // Cancel any in-flight load before starting a new one
        activeLoadJob?.cancel()

        // The error is cleared inside the coroutine, after the previous job is cancelled, so a
        // stale error is reset for every new request.
        activeLoadJob = scope.launch {
            _error.value = null

            // Records whether cached data is already on screen; a later network failure then stays
            // silent instead of showing an error over that data.
            var hasCachedData = false

            // Serve from cache immediately if available
            KitchenContentCache.kitchenDetail(kitchenId)?.let { cached ->
                _kitchen.value = cached.value
                lastLoadedKitchenId = kitchenId
                hasCachedData = true
                _isLoading.value = false
                // A fresh entry ends the load here; a stale one falls through to a background
                // fetch while the loading flag stays false.
                if (cached.isFresh) return@launch
            }

            if (!hasCachedData) _isLoading.value = true

            // For example, with a stale cached entry and a failed fetch, the stale detail stays
            // shown and error remains null.
            repository.getKitchenById(kitchenId)
                .onSuccess { fetched ->
                    _kitchen.value = fetched
                    lastLoadedKitchenId = kitchenId
                    KitchenContentCache.putKitchenDetail(kitchenId, fetched)
                }
                .onFailure { if (!hasCachedData) _error.value = it.toUiText("error_load_failed") }
            _isLoading.value = false
        }
    }

    /** Removes the cached detail of the given kitchen. */
    fun invalidateCache(kitchenId: String) {
        // Only the cache entry is dropped; _kitchen and lastLoadedKitchenId are untouched, so
        // asking again for the same id still returns early while that detail is shown.
        scope.launch { KitchenContentCache.invalidateKitchenDetail(kitchenId) }
    }

    fun clearError() { _error.value = null }

    /** Clean up coroutines */
    fun dispose() {
        // Cancels the scope, which stops any running load.
        scope.cancel()
    }
}
