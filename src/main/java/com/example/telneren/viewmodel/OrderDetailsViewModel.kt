/*
 * Loads one order, chosen by the orderId passed to the constructor, along with the kitchen it
 * belongs to. It also runs a cancel flow with separate flags for the dialog, the request in
 * progress and success, all exposed as StateFlows. Loading starts at construction, and the kitchen
 * is fetched only after the order arrives and only when the order carries a non-empty kitchen id.
 * On success, cancelOrder sets cancelSuccess and reloads the order so the shown status reflects
 * the server. Failures become UiText through toUiText.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.KitchenApi
import com.example.telneren.data.api.OrderApi
import com.example.telneren.data.models.KitchenDetail
import com.example.telneren.data.models.OrderDetail
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.KitchenRepository
import com.example.telneren.data.repository.OrderRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class OrderDetailsViewModel(private val orderId: String) {

    /**
     * One HTTP client is shared by both the order and kitchen repositories.
     */
    private val httpClient = HttpClientFactory.create()
    private val repository = OrderRepository(OrderApi(httpClient))
    private val kitchenRepository = KitchenRepository(KitchenApi(httpClient))
    private val scope = CoroutineScope(Dispatchers.Default)

    private val _order = MutableStateFlow<OrderDetail?>(null)
    val order: StateFlow<OrderDetail?> = _order

    private val _kitchen = MutableStateFlow<KitchenDetail?>(null)
    val kitchen: StateFlow<KitchenDetail?> = _kitchen

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error

    private val _showCancelDialog = MutableStateFlow(false)
    val showCancelDialog: StateFlow<Boolean> = _showCancelDialog

    private val _isCanceling = MutableStateFlow(false)
    val isCanceling: StateFlow<Boolean> = _isCanceling

    private val _cancelSuccess = MutableStateFlow(false)
    val cancelSuccess: StateFlow<Boolean> = _cancelSuccess

    init {
        loadOrder()
    }

    fun loadOrder() {
        scope.launch {
            _isLoading.value = true
            _error.value = null

            val result = repository.getOrderById(orderId)

            if (result.isSuccess) {
                val orderData = result.getOrThrow()
                _order.value = orderData
                // The kitchen is cleared before it is fetched again, so a reload never pairs the
                // new order with the old kitchen. It stays null if there is no kitchen id or if
                // its fetch fails.
                _kitchen.value = null

                // Fetch kitchen details if kitchenId exists
                val kitchenObjectId = orderData.kitchenId?.objectId
                if (!kitchenObjectId.isNullOrEmpty()) {
                    val kitchenResult = kitchenRepository.getKitchenById(kitchenObjectId)
                    // A failed kitchen fetch is not reported. Only a failure of the order request
                    // reaches error.
                    if (kitchenResult.isSuccess) {
                        _kitchen.value = kitchenResult.getOrThrow()
                    }
                }
            }

            result.exceptionOrNull()?.let {
                _error.value = it.toUiText()
            }

            _isLoading.value = false
        }
    }

    fun openCancelDialog() {
        _showCancelDialog.value = true
    }

    fun closeCancelDialog() {
        _showCancelDialog.value = false
    }

    fun clearError() {
        _error.value = null
    }

    fun cancelOrder() {
        scope.launch {
            _isCanceling.value = true
            // The dialog closes as soon as the request starts, before the result is known.
            _showCancelDialog.value = false

            val result = repository.cancelOrder(orderId)

            if (result.isSuccess) {
                _cancelSuccess.value = true
                // loadOrder launches its own coroutine, so isCanceling turns false while the
                // reload may still be running.
                loadOrder()
            }

            result.exceptionOrNull()?.let {
                _error.value = it.toUiText()
            }

            _isCanceling.value = false
        }
    }

    // The order can be cancelled only while its status is 1
    fun canCancel(): Boolean {
        // Returns false while no order is loaded, including after a failed load.
        return _order.value?.status == 1
    }

    fun refresh() {
        // Does the same as loadOrder, which clears error and shows the loading flag again.
        loadOrder()
    }
}
