/*
 * Keeps the notification list, unread count, loading flag and last error message as StateFlows
 * that the UI can observe, and fills them from repository calls launched on a Default-dispatcher
 * scope. Creating an instance starts loadNotifications at once. That method reads the saved token
 * first and resets the state instead of fetching when no token is stored. markAsRead and
 * markAllAsRead change local items only after the server call succeeds, then adjust the unread
 * count to match. A failed call sets error, and clearError or the next call clears it.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.NotificationApi
import com.example.telneren.data.local.PrefManager
import com.example.telneren.data.models.AppNotification
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.NotificationRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NotificationViewModel {

    /**
     * Each instance builds its own repository and HTTP client rather than receiving them.
     */
    private val repository = NotificationRepository(
        NotificationApi(HttpClientFactory.create())
    )
    private val scope = CoroutineScope(Dispatchers.Default)

    private val _notifications = MutableStateFlow<List<AppNotification>>(emptyList())
    val notifications: StateFlow<List<AppNotification>> = _notifications

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _unreadCount = MutableStateFlow(0)
    val unreadCount: StateFlow<Int> = _unreadCount

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    init {
        loadNotifications()
    }

    fun loadNotifications() {
        // A null or blank token means no network request is made. Any list or count left from an
        // earlier session is wiped through clearForLogout instead.
        val token = PrefManager().getToken()
        if (token.isNullOrBlank()) {
            clearForLogout()
            return
        }

        scope.launch {
            _isLoading.value = true
            _error.value = null

            val result = repository.getNotificationHistory()
            if (result.isSuccess) {
                val data = result.getOrThrow()
                // The fetched list replaces the old one completely. For example, items with
                // statuses pending, read and pending give an unread count of 2.
                _notifications.value = data
                // Count unread (pending) notifications
                _unreadCount.value = data.count { it.status == "pending" }
            }
            // On failure the previous list and count stay as they were, and only error changes.
            result.exceptionOrNull()?.let {
                _error.value = it.message
                println("⚠️ Notification error: ${it.message}")
            }

            // This runs after both success and failure, so the spinner always stops.
            _isLoading.value = false
        }
    }

    fun markAsRead(notificationId: String) {
        scope.launch {
            _error.value = null

            val result = repository.markAsRead(notificationId)
            if (result.isSuccess) {
                // Update local state, atomically, so a change made meanwhile is not lost
                _notifications.update { list -> list.map {
                    // Only items whose objectId matches become "read". If nothing matches, the
                    // list keeps the same contents and the recount gives the same number.
                    if (it.objectId == notificationId) {
                        it.copy(status = "read")
                    } else {
                        it
                    }
                } }
                // Update unread count
                _unreadCount.value = _notifications.value.count { it.status == "pending" }
            }
            // On failure the local list is left unchanged, so the item still shows as pending.
            result.exceptionOrNull()?.let {
                _error.value = it.message
            }
        }
    }

    fun markAllAsRead() {
        scope.launch {
            _error.value = null

            val result = repository.markAllAsRead()
            if (result.isSuccess) {
                // Update all local notifications to read
                _notifications.update { list -> list.map {
                    it.copy(status = "read")
                } }
                // Set straight to 0 because every local item was just marked read.
                _unreadCount.value = 0
            }
            result.exceptionOrNull()?.let {
                _error.value = it.message
            }
        }
    }

    fun clearError() {
        _error.value = null
    }

    /**
     * Resets all four flows at once on the caller's thread, without launching a coroutine.
     */
    fun clearForLogout() {
        _notifications.value = emptyList()
        _unreadCount.value = 0
        _error.value = null
        _isLoading.value = false
    }
}
