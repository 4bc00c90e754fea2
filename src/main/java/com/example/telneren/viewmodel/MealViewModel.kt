package com.example.telneren.viewmodel

import com.example.telneren.data.api.MealApi
import com.example.telneren.data.cache.KitchenContentCache
import com.example.telneren.data.models.Meal
import com.example.telneren.data.models.MealDetail
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.MealRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * ViewModel for the meal list and meal detail screens.
 *
 * Search is applied server-side (debounced).
 *
 * Stale-while-revalidate: every successful unfiltered list load writes through to
 * [KitchenContentCache], and [loadMealList] renders cached results instantly
 * (no loading spinner), refreshing from the network only when the cached
 * entry is no longer fresh.
 */
class MealViewModel {
    private val httpClient = HttpClientFactory.create()
    private val repository = MealRepository(MealApi(httpClient))
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _meals = MutableStateFlow<List<Meal>>(emptyList())
    val meals: StateFlow<List<Meal>> = _meals

    /**
     * Starts true so the list screen shows loading before the first load runs.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery

    private var debounceJob: Job? = null

    /** Cancelled + replaced on every new [loadMealList] call, so a slow in-flight
     *  request for a kitchen the user has since navigated away from can never
     *  overwrite a faster, more recent one with stale data. */
    private var activeListJob: Job? = null
    private var detailJob: Job? = null

    private val _mealDetail = MutableStateFlow<MealDetail?>(null)
    val mealDetail: StateFlow<MealDetail?> = _mealDetail

    private val _isDetailLoading = MutableStateFlow(false)
    val isDetailLoading: StateFlow<Boolean> = _isDetailLoading

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error

    private val _detailError = MutableStateFlow<UiText?>(null)
    val detailError: StateFlow<UiText?> = _detailError

    private var lastLoadedKitchenId: String? = null
    private var lastLoadedLimit: Int = DEFAULT_MEAL_LIMIT
    private var lastLoadedOrderBy: String = DEFAULT_MEAL_ORDER
    private var fullMealsList = listOf<Meal>()

    private companion object {
        const val DEFAULT_MEAL_LIMIT = 20
        const val ANDROID_MEAL_LIMIT = 100
        const val DEFAULT_MEAL_ORDER = "-createdAt"
        const val ANDROID_MEAL_ORDER = "orderSort"
    }

    /** Meal list grouped by meal type (a meal can appear under several types). */
    val groupedMeals: Map<String, List<Meal>>
        get() = _meals.value
            .flatMap { meal ->
                val types = meal.mealType
                // Meals with a null or empty type list are grouped under a single fallback key.
                if (!types.isNullOrEmpty()) {
                    types.map { it.name to meal }
                } else {
                    listOf("أخرى" to meal)
                }
            }
            .groupBy({ it.first }, { it.second })

    fun getMealList(kitchenId: String, search: String = "") {
        loadMealList(kitchenId, search, DEFAULT_MEAL_LIMIT, DEFAULT_MEAL_ORDER)
    }

    fun getMealListForAndroid(kitchenId: String, search: String = "") {
        loadMealList(kitchenId, search, ANDROID_MEAL_LIMIT, ANDROID_MEAL_ORDER)
    }

    private fun loadMealList(kitchenId: String, search: String, limit: Int, orderBy: String) {
        // An unfiltered reload of the kitchen, limit and order already held just restores the full
        // list with no request, e.g. clearing the search box after a filtered search; a filtered
        // search still running is cancelled, so its results cannot replace the restored list, and
        // its spinner is cleared.
        if (lastLoadedKitchenId == kitchenId &&
            lastLoadedLimit == limit &&
            lastLoadedOrderBy == orderBy &&
            search.isEmpty()
        ) {
            activeListJob?.cancel()
            _meals.value = fullMealsList
            _isLoading.value = false
            return
        }

        // Also cancels a pending background refresh, so it cannot overwrite a list for another
        // kitchen.
        activeListJob?.cancel()
        activeListJob = scope.launch {
            _error.value = null
            var servedFromCache = false

            if (search.isEmpty()) {
                KitchenContentCache.mealList(kitchenId, limit, orderBy)?.let { cached ->
                    _meals.value = cached.value
                    fullMealsList = cached.value
                    // Recording what is shown lets a repeated call for the same kitchen, limit and
                    // order return early.
                    lastLoadedKitchenId = kitchenId
                    lastLoadedLimit = limit
                    lastLoadedOrderBy = orderBy
                    servedFromCache = true
                    _isLoading.value = false
                    // Fresh cache entries skip the network refresh.
                    if (cached.isFresh) return@launch
                }
            }

            // A background refresh over cached data keeps the spinner hidden.
            if (!servedFromCache) _isLoading.value = true

            // If a cached list is already on screen, a failed refresh leaves it visible and sets
            // no error. Only a load without cached data reports the failure.
            // The repository turns a cancellation into a failure: a cancelled load stops here and
            // reports nothing.
            repository.getMealList(kitchenId, search = search, limit = limit, orderBy = orderBy)
                .also { ensureActive() }
                .onSuccess { meals ->
                    _meals.value = meals
                    // Filtered results are never cached or kept as the full list, so the
                    // unfiltered list can be restored later without a request.
                    if (search.isEmpty()) {
                        fullMealsList = meals
                        lastLoadedKitchenId = kitchenId
                        lastLoadedLimit = limit
                        lastLoadedOrderBy = orderBy
                        KitchenContentCache.putMealList(kitchenId, limit, orderBy, meals)
                    }
                }
                .onFailure { if (!servedFromCache) _error.value = it.toUiText("error_load_failed") }

            _isLoading.value = false
        }
    }

    fun getMealById(mealId: String) {
        // Cancelled + replaced like activeListJob, so an older meal's late answer cannot replace
        // the one being viewed.
        detailJob?.cancel()
        detailJob = scope.launch {
            _isDetailLoading.value = true
            // The previous detail stays in place while loading and after a failure.
            _detailError.value = null
            repository.getMealById(mealId).also { ensureActive() }
                .onSuccess { _mealDetail.value = it }
                .onFailure { _detailError.value = it.toUiText("error_load_failed") }
            _isDetailLoading.value = false
        }
    }

    /** Debounced server-side search using the default limit and ordering. */
    fun onSearchQueryChanged(query: String, kitchenId: String) {
        _searchQuery.value = query
        // Both search variants share this job, so a call to either drops the other's pending
        // search. Only the last query within 400 ms loads, e.g. typing "abc" quickly sends one
        // request.
        debounceJob?.cancel()
        debounceJob = scope.launch {
            delay(400)
            getMealList(kitchenId, search = query)
        }
    }

    /** Debounced server-side search using the Android limit and ordering. */
    fun onAndroidSearchQueryChanged(query: String, kitchenId: String) {
        _searchQuery.value = query
        debounceJob?.cancel()
        debounceJob = scope.launch {
            delay(400)
            getMealListForAndroid(kitchenId, search = query)
        }
    }

    fun clearError() { _error.value = null }

    fun dispose() {
        // After this, launches on the scope never run.
        scope.cancel()
    }
}
