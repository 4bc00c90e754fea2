/*
 * Wraps three notification endpoints as suspend calls on one shared Ktor HttpClient: each posts a
 * JSON body to a path from Endpoints and converts the response with body(). The calls share no
 * state beyond the client and need no particular order.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.MarkNotificationReadRequest
import com.example.telneren.data.models.MarkNotificationReadResponse
import com.example.telneren.data.models.NotificationHistoryRequest
import com.example.telneren.data.models.NotificationHistoryResponse
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class NotificationApi(private val client: HttpClient) {

    /**
     * Get notification history
     */
    suspend fun getNotificationHistory(
        request: NotificationHistoryRequest = NotificationHistoryRequest()
    ): NotificationHistoryResponse {
        // If the response cannot be converted to NotificationHistoryResponse, body() throws
        // instead of returning a partial result.
        return client.post(Endpoints.GET_NOTIFICATION_HISTORY) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /**
     * Mark a single notification as read
     */
    suspend fun markAsRead(notificationId: String): MarkNotificationReadResponse {
        return client.post(Endpoints.MARK_NOTIFICATION_AS_READ) {
            contentType(ContentType.Application.Json)
            // The id is wrapped in MarkNotificationReadRequest, not posted as a bare string.
            setBody(MarkNotificationReadRequest(notificationId))
        }.body()
    }

    /**
     * Mark all notifications as read
     */
    suspend fun markAllAsRead(): MarkNotificationReadResponse {
        return client.post(Endpoints.MARK_ALL_NOTIFICATIONS_READ) {
            contentType(ContentType.Application.Json)
            // The literal string goes out unchanged as an empty JSON object, so no request model
            // is needed.
            setBody("{}")
        }.body()
    }
}
