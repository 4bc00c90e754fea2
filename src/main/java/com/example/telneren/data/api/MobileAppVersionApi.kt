/*
 * Posts the app's platform, version, build and active-only flag as JSON to a version endpoint and
 * decodes the reply into a response model, printing a trace line before the request and another
 * once the status arrives.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.MobileAppVersionApiResponse
import com.example.telneren.data.models.MobileAppVersionRequest
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * The endpoint defaults to the constant in Endpoints, and callers may pass a different one.
 */
class MobileAppVersionApi(private val client: HttpClient, private val endpoint: String = Endpoints.GET_LATEST_MOBILE_APP_VERSION) {
    suspend fun getLatestVersion(request: MobileAppVersionRequest): MobileAppVersionApiResponse {
        println("APP_UPDATE_TRACE | API request | endpoint=$endpoint | platform=${request.platform} | version=${request.currentVersionNumber} | build=${request.currentBuildNumber} | activeOnly=${request.activeOnly}")
        val response: HttpResponse = client.post(endpoint) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        println("APP_UPDATE_TRACE | API HTTP response | status=${response.status.value} | endpoint=$endpoint")
        // The status is printed before decoding, so that trace still appears if decoding the body
        // throws.
        return response.body()
    }
}
