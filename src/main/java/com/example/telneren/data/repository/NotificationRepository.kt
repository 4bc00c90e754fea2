/*
 * Wraps the notification endpoints so that each call returns a Result instead of throwing. A
 * result code of 1 counts as success, and any other code becomes a failure carrying the server
 * message or a fallback string. Any exception thrown by the call is returned as the failure
 * itself. The methods share no state and can be called in any order.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.api.NotificationApi
import com.example.telneren.data.models.AppNotification
import com.example.telneren.data.models.NotificationHistoryRequest

class NotificationRepository(private val api: NotificationApi) {
    /**
     * Both limit and skip go to the server unchanged, so by default this asks for the first 20
     * notifications.
     */
    suspend fun getNotificationHistory(limit: Int = 20, skip: Int = 0): Result<List<AppNotification>> {
        return try {
            val response = api.getNotificationHistory(NotificationHistoryRequest(limit, skip))
            if (response.result.code == 1) {
                // If the response succeeds but has no data, this returns an empty list, not a
                // failure.
                Result.success(response.result.data?.notifications ?: emptyList())
            } else {
                Result.failure(Exception(response.result.message ?: "error_load_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun markAsRead(notificationId: String): Result<Unit> {
        return try {
            val response = api.markAsRead(notificationId)
            if (response.result.code == 1) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.result.message ?: "error_update_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun markAllAsRead(): Result<Unit> {
        return try {
            val response = api.markAllAsRead()
            if (response.result.code == 1) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.result.message ?: "error_update_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
