/*
 * Fetches settings with one JSON POST to the settings endpoint through the injected Ktor client,
 * decoding the reply into SettingsApiResponse.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.SettingsApiResponse
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SettingsApi(private val client: HttpClient) {
    suspend fun getSettings(): SettingsApiResponse =
        client.post(Endpoints.GET_SETTINGS) {
            contentType(ContentType.Application.Json)
            // Sends a literal empty JSON object so the payload matches the declared JSON content
            // type.
            setBody("{}") // Empty body for POST request
        }.body()
}
