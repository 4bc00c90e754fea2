/*
 * Sends a kitchen join request in one JSON POST and decodes the reply into KitchenJoinResponse.
 * Network and decoding errors pass up to the caller uncaught.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.KitchenJoinRequest
import com.example.telneren.data.models.KitchenJoinResponse
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class KitchenJoinApi(private val client: HttpClient) {

    suspend fun createKitchenJoinRequest(request: KitchenJoinRequest): KitchenJoinResponse {
        return client.post(Endpoints.CREATE_KITCHEN_JOIN_REQUEST) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }
}
