/*
 * Posts kitchen queries through the injected client and decodes each reply into its response
 * model. The list call forwards the caller's request as given.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.KitchenByIdApiResponse
import com.example.telneren.data.models.KitchenByIdRequest
import com.example.telneren.data.models.KitchenListApiResponse
import com.example.telneren.data.models.KitchenListRequest
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody

class KitchenApi(private val client: HttpClient) {

    suspend fun getKitchenList(request: KitchenListRequest?): KitchenListApiResponse {
        val response = client.post(Endpoints.GET_KITCHEN_LIST) {
            // A null request is sent as an empty body
            setBody(request)
        }
        return response.body()
    }

    suspend fun getKitchenById(kitchenId: String): KitchenByIdApiResponse {
        val response = client.post(Endpoints.GET_KITCHEN_BY_ID) {
            // The caller passes only the id string, and it is wrapped in KitchenByIdRequest so the
            // body has that model's shape.
            setBody(KitchenByIdRequest(kitchenId))
        }
        return response.body()
    }
}
