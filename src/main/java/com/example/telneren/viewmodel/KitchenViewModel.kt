/*
 * Loads a filtered list of kitchens and exposes it, along with loading, paging and error flags, as
 * StateFlows for a UI to collect. A public entry point goes through loadKitchenList, which resets
 * state and starts one coroutine. That coroutine serves a cached list or fetches every page in
 * turn, then dedupes, sorts and caches the result. loadNextPage can append one page while hasMore
 * is true. A request token shared by both paths lets a newer load discard results from older
 * coroutines.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.KitchenApi
import com.example.telneren.data.cache.HomeContentCache
import com.example.telneren.data.models.Kitchen
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.KitchenRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class KitchenViewModel {
    private val httpClient = HttpClientFactory.create()
    private val repository = KitchenRepository(KitchenApi(httpClient))
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope. After dispose()
     * cancels it, no further loads can launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // ---- State ----
    private val _kitchens = MutableStateFlow<List<Kitchen>>(emptyList())
    val kitchens: StateFlow<List<Kitchen>> = _kitchens

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore

    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error

    // ---- Internal tracking ----
    private var nextSkip = 0
    private var currentClassificationId: String = ""
    /**
     * Each full load increments this token. Coroutines compare the value they captured against it
     * after every suspension and stop if a newer load has started.
     */
    private var latestRequestToken = 0L
    private var activeLoadJob: Job? = null
    /**
     * Set only after a cache hit or a completed full load, so a failed load is retried on the next
     * call.
     */
    private var lastLoadedId: String? = null

    /**
     * Loads every page of the kitchen list for the given classification,
     * using the cached list when one is available.
     */
    fun getKitchenList(kitchenClassificationId: String = "") {
        loadKitchenList(kitchenClassificationId = kitchenClassificationId, forceRefresh = false)
    }

    private fun loadKitchenList(kitchenClassificationId: String, forceRefresh: Boolean) {
        val normalizedId = kitchenClassificationId.trim()
        // Skips repeat requests for an id that is already loaded. An empty result list does not
        // count as loaded, so it is fetched again.
        if (!forceRefresh && lastLoadedId == normalizedId && _kitchens.value.isNotEmpty()) return
        // Ignores a duplicate request while a load for the same id is still running. A different
        // id falls through and replaces it.
        if (_isLoading.value && currentClassificationId == normalizedId) return

        // activeLoadJob is also assigned by loadNextPage, so this cancels whichever job ran last.
        // The token bump covers any job that is not cancelled.
        activeLoadJob?.cancel()
        latestRequestToken += 1L
        val requestToken = latestRequestToken
        currentClassificationId = normalizedId
        nextSkip = 0
        _hasMore.value = true
        _isLoadingMore.value = false
        _isLoading.value = true
        _error.value = null
        _kitchens.value = emptyList()

        activeLoadJob = scope.launch {
            // The cached list is treated as complete, so hasMore is cleared. A refresh bypasses
            // the cache.
            if (!forceRefresh) {
                HomeContentCache.kitchens(normalizedId)?.let { cached ->
                    _kitchens.value = cached
                    nextSkip = cached.size
                    _hasMore.value = false
                    lastLoadedId = normalizedId
                    _isLoading.value = false
                    return@launch
                }
            }

            val firstPageResult = repository.getKitchenList(
                kitchenClassificationId = normalizedId,
                limit = PAGE_SIZE,
                skip = 0,
            )
            // The token check comes after the suspending call, because a newer load may have
            // started while this one waited.
            if (requestToken != latestRequestToken) return@launch

            firstPageResult.onFailure { first ->
                _hasMore.value = false
                _error.value = first.toUiText("error_load_failed")
                _isLoading.value = false
                return@launch
            }

            val firstPage = firstPageResult.getOrThrow()
            val aggregatedKitchens = firstPage.kitchens.toMutableList()
            // With skip 0, 10 items and total 25, this starts at 10. The loop then fetches skip 10
            // and skip 20, and the second call returns 5 items, which brings the count to 25 and
            // breaks.
            var skipFetched = firstPage.skip + firstPage.kitchens.size

            while (skipFetched < firstPage.total) {
                if (requestToken != latestRequestToken) return@launch
                val nextPageResult = repository.getKitchenList(
                    kitchenClassificationId = normalizedId,
                    limit = PAGE_SIZE,
                    skip = skipFetched,
                )
                if (requestToken != latestRequestToken) return@launch

                nextPageResult.onFailure { next ->
                    _hasMore.value = false
                    _error.value = next.toUiText("error_load_failed")
                    _isLoading.value = false
                    return@launch
                }

                val nextPage = nextPageResult.getOrThrow()
                // An empty page ends the loop even when total claims more, which prevents endless
                // requests.
                if (nextPage.kitchens.isEmpty()) break
                aggregatedKitchens += nextPage.kitchens

                val advanced = nextPage.skip + nextPage.kitchens.size
                if (advanced >= firstPage.total) {
                    skipFetched = advanced
                    break
                }
                skipFetched = advanced
            }

            // distinctBy keeps the first occurrence of each objectId. The sort is stable, so
            // kitchens with equal keys keep their fetch order.
            val loaded = aggregatedKitchens
                .distinctBy { it.objectId }
                .sortedWith(kitchenPriorityComparator)
            _kitchens.value = loaded
            HomeContentCache.putKitchens(normalizedId, loaded)
            nextSkip = skipFetched
            // Every page has already been fetched, so loadNextPage's guard returns early after a
            // full load.
            _hasMore.value = false
            lastLoadedId = normalizedId
            if (requestToken == latestRequestToken) _isLoading.value = false
        }
    }

    /**
     * Loads the next page and merges it into the current list.
     * Deduplicates by objectId before appending.
     */
    fun loadNextPage() {
        // Paging runs only after an initial list exists and while no other load is in flight.
        if (_isLoading.value || _isLoadingMore.value || !_hasMore.value || _kitchens.value.isEmpty()) return

        // These values are captured so the result can be checked against any load that starts
        // before it returns.
        val requestToken = latestRequestToken
        val requestedClassificationId = currentClassificationId
        val requestedSkip = nextSkip
        _isLoadingMore.value = true

        activeLoadJob = scope.launch {
            repository.getKitchenList(requestedClassificationId, PAGE_SIZE, requestedSkip)
                .onSuccess { page ->
                    if (requestToken != latestRequestToken || requestedClassificationId != currentClassificationId) return@onSuccess
                    val merged = (_kitchens.value + page.kitchens)
                        .distinctBy { it.objectId }
                        .sortedWith(kitchenPriorityComparator)
                    _kitchens.value = merged
                    nextSkip = requestedSkip + page.kitchens.size
                    // With nextSkip 20 and total 25, a 5-item page moves nextSkip to 25 and clears
                    // hasMore.
                    _hasMore.value = page.kitchens.isNotEmpty() && nextSkip < page.total
                }
                .onFailure { /* next scroll hit retries naturally */ }
                .also {
                    // The flag is cleared only if no newer load has started, because such a load
                    // has already reset it.
                    if (requestToken == latestRequestToken) _isLoadingMore.value = false
                }
        }
    }

    /** Forces a refresh from skip=0 for the current filter. */
    fun refresh() {
        loadKitchenList(kitchenClassificationId = currentClassificationId, forceRefresh = true)
    }

    fun clearError() { _error.value = null }
    fun dispose() { scope.cancel() }

    private companion object {
        const val PAGE_SIZE = 10

        // Kitchens with a sort order come first, ordered ascending by it
        val kitchenPriorityComparator =
            compareBy<Kitchen> { it.sortOrder == null }
                .thenBy { it.sortOrder }
    }
}
