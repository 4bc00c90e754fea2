/*
 * Holds the state of an orders screen with two tabs. It fetches the user's order history and
 * splits it by status code into in-progress and finished lists, exposing these with loading flags
 * and an error through StateFlows. Callers start loading with loadIfNeeded or refresh, while
 * silentRefresh reloads quietly. updateOrderStatus patches the local lists from event type strings
 * without a network call. All fetches run on a private scope that dispose cancels.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.OrderApi
import com.example.telneren.data.local.PrefManager
import com.example.telneren.data.models.OrderSummary
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.OrderRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MyOrdersViewModel {

    private val httpClient = HttpClientFactory.create()
    private val repository = OrderRepository(OrderApi(httpClient))
    private val prefManager = PrefManager()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later loads can still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _selectedTab = MutableStateFlow(0)
    val selectedTab: StateFlow<Int> = _selectedTab

    private val _currentOrders = MutableStateFlow<List<OrderSummary>>(emptyList())
    val currentOrders: StateFlow<List<OrderSummary>> = _currentOrders

    private val _isLoadingCurrent = MutableStateFlow(false)
    val isLoadingCurrent: StateFlow<Boolean> = _isLoadingCurrent

    private val _previousOrders = MutableStateFlow<List<OrderSummary>>(emptyList())
    val previousOrders: StateFlow<List<OrderSummary>> = _previousOrders

    private val _isLoadingPrevious = MutableStateFlow(false)
    val isLoadingPrevious: StateFlow<Boolean> = _isLoadingPrevious

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error

    // Status codes of orders that are still in progress
    private val activeStatuses = listOf(
        1, 4, 6,
        8, 9, 10, 11
    )
    // Status codes of finished orders
    private val pastStatuses = listOf(
        3, 2, 7
    )

    fun setTab(tab: Int) { _selectedTab.value = tab }

    /**
     * Set only after a successful fetch, so loadIfNeeded tries again after a failure or when no
     * user id is stored.
     */
    private var hasLoaded = false

    fun loadIfNeeded() {
        if (!hasLoaded && !_isLoadingCurrent.value) loadOrders()
    }

    fun refresh() { loadOrders() }

    fun updateOrderStatus(type: String) {
        // Each event type maps to a pair of statuses, and every order in the from status changes.
        // For example, "order_accepted" moves all status 1 orders to 4. An unknown type returns
        // with no change.
        val fromStatus = when (type) {
            "order_modified" -> 4
            "order_rejected" -> 1
            "order_delivered" -> 6
            "order_canceled" -> 1
            "order_accepted" -> 1
            else -> return
        }
        val toStatus = when (type) {
            "order_modified" -> 11
            "order_rejected" -> 2
            "order_delivered" -> 3
            "order_canceled" -> 7
            "order_accepted" -> 4
            else -> return
        }
        // For a finished target status, matching orders leave the current list and go to the front
        // of the previous list. For example, "order_delivered" takes status 6 orders there as
        // status 3.
        if (toStatus in pastStatuses) {
            val moved = _currentOrders.value.filter { it.status == fromStatus }
                .map { it.copy(status = toStatus) }
            _currentOrders.value = _currentOrders.value.filter { it.status != fromStatus }
            _previousOrders.value = moved + _previousOrders.value
        } else {
            // For an in-progress target status, such as 4 to 11 for "order_modified", orders stay
            // in place in the current list.
            _currentOrders.value = _currentOrders.value.map {
                if (it.status == fromStatus) it.copy(status = toStatus) else it
            }
        }
    }

    private fun loadOrders() {
        // Both flags are set together, so checking one is enough to skip overlapping loads.
        if (_isLoadingCurrent.value) return
        // Without a stored user id this returns before the loading flags are set.
        val userId = prefManager.getObjectId() ?: return
        _isLoadingCurrent.value = true
        _isLoadingPrevious.value = true
        scope.launch {
            try {
                // Fetches 50 orders from offset 0. Orders whose status is in neither list are
                // dropped from both tabs.
                val all = repository.getOrderHistory(50, 0, null, userId)
                if (all.isSuccess) {
                    val orders = all.getOrThrow().first
                    _currentOrders.value = orders.filter { it.status in activeStatuses }
                    _previousOrders.value = orders.filter { it.status in pastStatuses }
                    hasLoaded = true
                }
                // On failure the error is published and the earlier lists are kept.
                all.exceptionOrNull()?.let { _error.value = it.toUiText() }
            } finally {
                // Runs in finally, so the flags clear even if the fetch throws or the scope is
                // cancelled.
                _isLoadingCurrent.value = false
                _isLoadingPrevious.value = false
            }
        }
    }

    /**
     * Unlike loadOrders, this leaves the loading flags, the error and hasLoaded untouched and
     * skips the in-progress check.
     */
    fun silentRefresh() {
        val userId = prefManager.getObjectId() ?: return
        scope.launch {
            val all = repository.getOrderHistory(50, 0, null, userId)
            if (all.isSuccess) {
                val orders = all.getOrThrow().first
                _currentOrders.value = orders.filter { it.status in activeStatuses }
                _previousOrders.value = orders.filter { it.status in pastStatuses }
            }
        }
    }

    /**
     * When the order is found locally, onResult runs at once on the caller's thread. Otherwise it
     * runs later on a Default dispatcher thread.
     */
    fun resolveOrderObjectId(orderNumber: Int, onResult: (String?) -> Unit) {
        val all = _currentOrders.value + _previousOrders.value
        val found = all.find { it.orderNumber == orderNumber }
        if (found != null) {
            onResult(found.objectId)
            return
        }
        // Fetch from API if not in local list
        val userId = prefManager.getObjectId()
        scope.launch {
            // Fetches up to 100 orders, a wider window than the 50 held locally. The user id may
            // be null here. Yields null if the fetch fails or the number is absent.
            val result = repository.getOrderHistory(100, 0, null, userId)
            if (result.isSuccess) {
                onResult(result.getOrThrow().first.find { it.orderNumber == orderNumber }?.objectId)
            } else {
                onResult(null)
            }
        }
    }

    fun clearError() { _error.value = null }
    fun dispose() { scope.cancel() }
}
