/*
 * Loads the list of kitchen classifications once and publishes it, a loading flag and an error
 * message as read-only StateFlows. Both public entry points go through load, which ignores the
 * call if data is already loaded (unless forced) or a load is running. The work runs on a
 * background coroutine: a non-forced load takes the list from the shared home-content cache when
 * it has one, otherwise it asks the repository and stores a successful result in that cache.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.KitchenClassificationApi
import com.example.telneren.data.cache.HomeContentCache
import com.example.telneren.data.models.KitchenClassification
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.KitchenClassificationRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class KitchenClassificationViewModel {

    private val httpClient = HttpClientFactory.create()
    private val repository = KitchenClassificationRepository(KitchenClassificationApi(httpClient))
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Dispatchers.Default
     * means every StateFlow write below happens off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _kitchens = MutableStateFlow<List<KitchenClassification>>(emptyList())
    val kitchens: StateFlow<List<KitchenClassification>> = _kitchens

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error

    /**
     * Set only when a list arrives from the cache or the network, so after a failure the next
     * getKitchenClassifications call tries again.
     */
    private var isLoaded = false

    fun getKitchenClassifications() = load(forceRefresh = false)

    private fun load(forceRefresh: Boolean) {
        if (isLoaded && !forceRefresh) return
        // The flag is set before launch, so a second call made while the first coroutine is still
        // pending returns here instead of starting a parallel fetch.
        if (_isLoading.value) return

        _isLoading.value = true
        _error.value = null
        scope.launch {
            // refresh passes forceRefresh = true, which skips the cache and always goes to the
            // repository.
            if (!forceRefresh) {
                HomeContentCache.classifications()?.let { cached ->
                    _kitchens.value = cached
                    isLoaded = true
                    _isLoading.value = false
                    return@launch
                }
            }

            repository.getKitchenClassifications()
                .onSuccess { list ->
                    _kitchens.value = list
                    isLoaded = true
                    HomeContentCache.putClassifications(list)
                }
                .onFailure { _error.value = it.toUiText("error_load_failed") }
            // Reached after either outcome, so the loading flag clears on success and on failure
            // alike.
            _isLoading.value = false
        }
    }

    fun refresh() = load(forceRefresh = true)

    fun clearError() {
        _error.value = null
    }

    fun dispose() {
        scope.cancel()
    }
}
