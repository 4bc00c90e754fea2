/*
 * Fetches every kitchen classification with one POST through the given HttpClient and decodes the
 * reply as KitchenClassificationListApiResponse. Network and decoding errors pass to the caller.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.KitchenClassificationListApiResponse
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class KitchenClassificationApi(private val client: HttpClient) {
    /**
     * All classifications in one call; the repository drops the inactive ones.
     */
    suspend fun getKitchenClassifications(): KitchenClassificationListApiResponse =
        client.post(Endpoints.GET_KITCHEN_CLASSIFICATIONS) {
            // The JSON content type goes with the raw string body below, so the server reads it as
            // an empty JSON object.
            contentType(ContentType.Application.Json)
            setBody("{}")
        }.body()
}
