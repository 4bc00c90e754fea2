/*
 * Holds the home banner state for a UI. getHomeSlides loads banners once, trying HomeContentCache
 * keyed by the filter list before calling the repository. It publishes the list, a loading flag
 * and an optional error through read-only StateFlows. Work runs on a background scope that dispose
 * cancels, after which further loads launch nothing.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.BannerApi
import com.example.telneren.data.cache.HomeContentCache
import com.example.telneren.data.models.Banner
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.BannerRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText

import io.ktor.client.HttpClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class BannerViewModel(
    private val bannerFilters: List<String> = listOf("meals", "kitchens")
) {
    private val httpClient: HttpClient = HttpClientFactory.create()
    private val repository = BannerRepository(BannerApi(httpClient))
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later calls can still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _banners = MutableStateFlow<List<Banner>>(emptyList())
    val banners: StateFlow<List<Banner>> = _banners

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error

    /**
     * Set only after a successful load or a cache hit, so a call made after a failure tries again.
     */
    private var isLoaded = false

    fun getHomeSlides() {
        // Loading is set before launching, so a second call made while a fetch is in flight
        // returns here.
        if (isLoaded || _isLoading.value) return
        _isLoading.value = true
        _error.value = null
        scope.launch {
            val key = bannerFilters
            // Serve cached banners first; only hit the network on a cache miss
            val cached = HomeContentCache.banners(key)
            if (cached != null) {
                _banners.value = cached
                isLoaded = true
                _isLoading.value = false
                return@launch
            }
            val result = repository.getHomeSlides(bannerFilters)
            if (result.isSuccess) {
                val list = result.getOrThrow()
                _banners.value = list
                isLoaded = true
                HomeContentCache.putBanners(key, list)
            }
            // On failure the banner list keeps its earlier value and only the error changes.
            result.exceptionOrNull()?.let { ex ->
                _error.value = ex.toUiText("error_unexpected")
            }
            _isLoading.value = false
        }
    }

    fun clearError() {
        _error.value = null
    }

    fun dispose() {
        scope.cancel()
    }
}
