/*
 * Holds the support-ticket screen state as StateFlows and fills them from coroutines on a private
 * background scope. getTicketList replaces the ticket list through the repository, while
 * createTicket and createTicketWithImage add a created ticket to the front of that list. The image
 * variant first uploads the image and passes the returned id, if any, into the same repository
 * call. isLoading and error belong to fetching, whereas isCreating, createSuccess and createError
 * are shared by both create methods.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.ImageUploadApi
import com.example.telneren.data.api.SupportApi
import com.example.telneren.data.models.Ticket
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.SupportRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SupportViewModel {
    /**
     * The repository and the upload API each get their own client from HttpClientFactory.create().
     */
    private val repository = SupportRepository(SupportApi(HttpClientFactory.create()))
    private val imageUploadApi = ImageUploadApi(HttpClientFactory.create())
    private val scope = CoroutineScope(Dispatchers.Default)

    private val _tickets = MutableStateFlow<List<Ticket>>(emptyList())
    val tickets: StateFlow<List<Ticket>> = _tickets

    /**
     * Starts true so observers see loading before the first getTicketList call finishes.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error

    private val _isCreating = MutableStateFlow(false)
    val isCreating: StateFlow<Boolean> = _isCreating

    private val _createSuccess = MutableStateFlow(false)
    val createSuccess: StateFlow<Boolean> = _createSuccess

    private val _createError = MutableStateFlow<UiText?>(null)
    val createError: StateFlow<UiText?> = _createError

    fun getTicketList() {
        scope.launch {
            _isLoading.value = true
            // Clears the last failure so a retry does not show a stale error while loading.
            _error.value = null
            val result = repository.getTicketList()
            result.onSuccess { _tickets.value = it }
            result.onFailure { _error.value = it.toUiText("error_load_failed") }
            // Runs after either branch, so loading ends on success and on a Result failure alike.
            _isLoading.value = false
        }
    }

    fun createTicket(title: String, description: String, type: String, orderId: String? = null) {
        scope.launch {
            _isCreating.value = true
            _createError.value = null
            val result = repository.createTicket(title, description, type, orderId)
            result.onSuccess { ticket ->
                _tickets.value = listOf(ticket) + _tickets.value
                // Stays true until resetCreateSuccess clears it.
                _createSuccess.value = true
            }
            result.onFailure { _createError.value = it.toUiText("error_create_failed") }
            _isCreating.value = false
        }
    }

    /**
     * إنشاء تذكرة مع صورة مرفقة
     * يرفع الصورة أولاً ويحصل على معرّفها
     * ثم ينشئ التذكرة مع هذا المعرّف
     */
    fun createTicketWithImage(
        imageBase64: String,
        imageMimeType: String = "image/jpeg",
        title: String,
        description: String,
        type: String,
        orderId: String? = null
    ) {
        scope.launch {
            _isCreating.value = true
            _createError.value = null
            try {
                // رفع الصورة والحصول على معرّفها
                val uploadResult = imageUploadApi.uploadImage(
                    base64 = imageBase64,
                    mimeType = imageMimeType
                )
                // data may be null when the upload reports no item, so mediaId is null and the
                // ticket is still created, just without an image reference.
                val mediaId = uploadResult.result.data?.id

                // إنشاء التذكرة مع مرجع الصورة
                val result = repository.createTicket(title, description, type, orderId, mediaId)
                result.onSuccess { ticket ->
                    _tickets.value = listOf(ticket) + _tickets.value
                    _createSuccess.value = true
                }
                result.onFailure { _createError.value = it.toUiText("error_create_failed") }
            } catch (e: Exception) {
                // Catches exceptions thrown by the upload or by the create call and shows the raw
                // message, falling back to a fixed text when the message is null.
                _createError.value = UiText.Raw(e.message ?: "فشل رفع الصورة")
            }
            // Placed after the try/catch so creating ends on success, on a Result failure or on a
            // thrown exception.
            _isCreating.value = false
        }
    }

    fun resetCreateSuccess() { _createSuccess.value = false }
}
