/*
 * Wraps the three order-modification calls: fetch the details for one order, accept or reject one
 * modification, and page through the caller's pending modifications. Each call is a JSON POST
 * whose request object is built from the arguments, with the reply decoded into the matching
 * response type. Network and decoding errors pass up to the caller uncaught.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.OrderModificationDetailsRequest
import com.example.telneren.data.models.OrderModificationDetailsResponse
import com.example.telneren.data.models.PendingModificationsRequest
import com.example.telneren.data.models.PendingModificationsResponse
import com.example.telneren.data.models.RespondToModificationRequest
import com.example.telneren.data.models.RespondToModificationResponse
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class OrderModificationApi(private val client: HttpClient) {

    suspend fun getOrderModificationDetails(orderId: String): OrderModificationDetailsResponse {
        return client.post(Endpoints.GET_ORDER_MODIFICATION_DETAILS) {
            contentType(ContentType.Application.Json)
            setBody(OrderModificationDetailsRequest(orderId))
        }.body()
    }

    /**
     * action is "accept" or "reject".
     */
    suspend fun respondToOrderModification(modificationId: String, action: String): RespondToModificationResponse {
        // action goes to the server as given. No check here limits it to the two expected words.
        return client.post(Endpoints.RESPOND_TO_ORDER_MODIFICATION) {
            contentType(ContentType.Application.Json)
            setBody(RespondToModificationRequest(modificationId, action))
        }.body()
    }

    /**
     * limit and skip are passed through unchecked, so paging is left to the caller.
     */
    suspend fun getMyPendingModifications(limit: Int, skip: Int): PendingModificationsResponse {
        return client.post(Endpoints.GET_MY_PENDING_MODIFICATIONS) {
            contentType(ContentType.Application.Json)
            setBody(PendingModificationsRequest(limit, skip))
        }.body()
    }
}
