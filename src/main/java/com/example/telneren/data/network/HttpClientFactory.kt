/*
 * Builds and caches two Ktor clients for a Parse-style REST server: one sends the stored session
 * token and one does not. Both share the same timeouts, lenient JSON decoding and response
 * validator. The validator turns a 502 into a maintenance error. When a request that carried a
 * token is rejected as an invalid session, it asks SessionManager to clear that session and then
 * throws SessionExpiredException.
 */
package com.example.telneren.data.network

import com.example.telneren.data.local.PrefManager
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object HttpClientFactory {
    private const val APP_ID = "YOUR_PARSE_APP_ID"
    private const val PARSE_INVALID_SESSION_CODE = 209
    private val responseJson = Json { ignoreUnknownKeys = true }

    /**
     * Each client is built on first use and then reused by every later create call with the same
     * flag.
     */
    private val authenticatedClient: HttpClient by lazy { buildClient(includeSessionToken = true) }
    private val publicClient: HttpClient by lazy { buildClient(includeSessionToken = false) }

    fun create(includeSessionToken: Boolean = true): HttpClient {
        return if (includeSessionToken) authenticatedClient else publicClient
    }

    private fun buildClient(includeSessionToken: Boolean): HttpClient = HttpClient {
        install(HttpTimeout) {
            requestTimeoutMillis = 35_000
            connectTimeoutMillis = 15_000
            socketTimeoutMillis = 35_000
        }

        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
                isLenient = true
                coerceInputValues = true
            })
        }

        HttpResponseValidator {
            validateResponse { response ->
                if (response.status == HttpStatusCode.BadGateway) {
                    throw Exception("error_server_maintenance")
                }
                // The token comes from the request actually sent, so a rejection of an older token
                // cannot wipe a newer session stored while the call was in flight. Requests with
                // no token skip the check.
                val token = response.call.request.headers["X-Parse-Session-Token"]
                if (!token.isNullOrBlank() && isSessionExpiredResponse(response)) {
                    SessionManager.expireIfCurrent(token)
                    throw SessionExpiredException()
                }
            }
        }

        defaultRequest {
            header("X-Parse-Application-Id", APP_ID)
            header("Content-Type", "application/json")
            // Ktor runs this block for each request, so the token is read at send time and a later
            // login takes effect without rebuilding the client.
            if (includeSessionToken) {
                val prefs = PrefManager()
                val token = prefs.getToken()
                if (!token.isNullOrEmpty()) {
                    header("X-Parse-Session-Token", token)
                }
            }
        }
    }

    private suspend fun isSessionExpiredResponse(response: HttpResponse): Boolean {
        if (response.status == HttpStatusCode.Unauthorized) return true
        if (response.status != HttpStatusCode.BadRequest) return false
        // Any failure to read or parse the body counts as not expired. For example, a 400 with
        // {"code":209} returns true, while {"code":141} or a non-JSON body returns false.
        return runCatching {
            val body = response.bodyAsText()
            responseJson.parseToJsonElement(body).jsonObject["code"]
                ?.jsonPrimitive?.intOrNull == PARSE_INVALID_SESSION_CODE
        }.getOrDefault(false)
    }
}
