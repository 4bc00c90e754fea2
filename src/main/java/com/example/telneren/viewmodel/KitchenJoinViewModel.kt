/*
 * Sends a kitchen join request through the repository on a background coroutine and exposes
 * progress, returned data and errors as state flows for a UI to observe. submit raises the busy
 * flag, clears the old error, awaits the repository Result, publishes data or an error text, then
 * lowers the flag. resetSubmitSuccess and clearError let the observer consume those values.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.KitchenJoinApi
import com.example.telneren.data.models.KitchenJoinData
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.KitchenJoinRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class KitchenJoinViewModel {
    private val repository = KitchenJoinRepository(KitchenJoinApi(HttpClientFactory.create()))
    private val scope = CoroutineScope(Dispatchers.Default)

    private val _isSubmitting = MutableStateFlow(false)
    val isSubmitting: StateFlow<Boolean> = _isSubmitting.asStateFlow()

    private val _submitSuccess = MutableStateFlow<KitchenJoinData?>(null)
    val submitSuccess: StateFlow<KitchenJoinData?> = _submitSuccess.asStateFlow()

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error.asStateFlow()

    fun submit(
        kitchenName: String,
        address: String,
        orderType: String,
        phoneNumber: String,
        notes: String = ""
    ) {
        scope.launch {
            _isSubmitting.value = true
            // submitSuccess is not cleared here, so an earlier success stays set until
            // resetSubmitSuccess is called.
            _error.value = null

            val result = repository.submitJoinRequest(
                kitchenName = kitchenName,
                address = address,
                orderType = orderType,
                phoneNumber = phoneNumber,
                notes = notes
            )

            result.onSuccess { data ->
                _submitSuccess.value = data
            }
            result.onFailure { e ->
                _error.value = e.toUiText("error_create_failed")
            }

            // This runs after either branch. Each submit call launches its own coroutine, so one
            // call can lower the flag while another is still running.
            _isSubmitting.value = false
        }
    }

    fun resetSubmitSuccess() {
        _submitSuccess.value = null
    }

    fun clearError() {
        _error.value = null
    }

}
