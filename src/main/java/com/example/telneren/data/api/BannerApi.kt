/*
 * Fetches slides for the home screen by posting a request to a fixed endpoint and decoding the
 * reply into a typed response.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.HomeSlidesListApiResponse
import com.example.telneren.data.models.HomeSlidesListRequest
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody

class BannerApi(private val client: HttpClient) {
    /**
     * Suspends until the response body is read and converted into HomeSlidesListApiResponse.
     */
    suspend fun getHomeSlides(request: HomeSlidesListRequest?): HomeSlidesListApiResponse =
        client.post(Endpoints.GET_HOME_SLIDES) {
            // The nullable request becomes the POST body, and body() then decodes the reply using
            // the serializers installed on the supplied client.
            setBody(request)
        }.body()
}
