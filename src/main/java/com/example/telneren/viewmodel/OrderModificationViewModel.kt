/*
 * Holds the screen state for reviewing one proposed order modification: it loads the modification
 * and its order through the repository, then lets the user accept or reject it. Each result goes
 * out through a read-only StateFlow that a UI can collect, while the mutable copies stay private.
 * Dialog flags, the responding flag and the success flags change only through the public methods.
 * Load, accept and reject errors all land in the one error flow until clearError or the next load
 * resets it. Accept and reject do nothing until a load has filled in the modification, since they
 * need its objectId.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.OrderModificationApi
import com.example.telneren.data.models.OrderModification
import com.example.telneren.data.models.OrderModificationOrder
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.OrderModificationRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Each instance builds its own coroutine scope (the HTTP client is the one HttpClientFactory
 * shares), and starts fetching details for orderId as soon as it is constructed.
 */
class OrderModificationViewModel(private val orderId: String) {

    private val client = HttpClientFactory.create()
    private val repository = OrderModificationRepository(OrderModificationApi(client))
    private val scope = CoroutineScope(Dispatchers.Default)

    private val _modification = MutableStateFlow<OrderModification?>(null)
    val modification: StateFlow<OrderModification?> = _modification.asStateFlow()

    private val _order = MutableStateFlow<OrderModificationOrder?>(null)
    val order: StateFlow<OrderModificationOrder?> = _order.asStateFlow()

    /**
     * Starts as true, so a collector sees the loading state even before the coroutine launched
     * from init has run.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error.asStateFlow()

    private val _showAcceptDialog = MutableStateFlow(false)
    val showAcceptDialog: StateFlow<Boolean> = _showAcceptDialog.asStateFlow()

    private val _showRejectDialog = MutableStateFlow(false)
    val showRejectDialog: StateFlow<Boolean> = _showRejectDialog.asStateFlow()

    private val _isResponding = MutableStateFlow(false)
    val isResponding: StateFlow<Boolean> = _isResponding.asStateFlow()

    private val _acceptSuccess = MutableStateFlow(false)
    val acceptSuccess: StateFlow<Boolean> = _acceptSuccess.asStateFlow()

    private val _rejectSuccess = MutableStateFlow(false)
    val rejectSuccess: StateFlow<Boolean> = _rejectSuccess.asStateFlow()

    init {
        load()
    }

    /**
     * Clears any earlier error before the request and sets isLoading to false after the fold,
     * whichever branch ran. On failure, modification and order keep their earlier values, which
     * are null on the first load.
     */
    private fun load() {
        scope.launch {
            _isLoading.value = true
            _error.value = null
            repository.getOrderModificationDetails(orderId).fold(
                onSuccess = { data ->
                    _modification.value = data.modification
                    _order.value = data.order
                },
                onFailure = { _error.value = it.toUiText("modification_error_load") }
            )
            _isLoading.value = false
        }
    }

    fun openAcceptDialog() { _showAcceptDialog.value = true }
    fun closeAcceptDialog() { _showAcceptDialog.value = false }
    fun openRejectDialog() { _showRejectDialog.value = true }
    fun closeRejectDialog() { _showRejectDialog.value = false }
    fun clearError() { _error.value = null }

    fun acceptModification() {
        // Returns without launching anything when no modification is loaded yet. The objectId is
        // read here, before the coroutine starts, so the request targets the modification that was
        // current at the time of the call.
        val objectId = _modification.value?.objectId ?: return
        scope.launch {
            _isResponding.value = true
            // The dialog closes as soon as the request starts rather than after it ends, so a
            // failure shows only through the error flow.
            _showAcceptDialog.value = false
            repository.acceptModification(objectId).fold(
                onSuccess = { _acceptSuccess.value = true },
                onFailure = { _error.value = it.toUiText("error_modification_accept") }
            )
            _isResponding.value = false
        }
    }

    fun rejectModification() {
        // Same guard as accept: does nothing until a modification has loaded.
        val objectId = _modification.value?.objectId ?: return
        scope.launch {
            _isResponding.value = true
            _showRejectDialog.value = false
            repository.rejectModification(objectId).fold(
                onSuccess = { _rejectSuccess.value = true },
                onFailure = { _error.value = it.toUiText("error_modification_reject") }
            )
            _isResponding.value = false
        }
    }
}
