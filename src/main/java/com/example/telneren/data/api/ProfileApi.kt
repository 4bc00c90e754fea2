/*
 * Wraps the profile endpoints: each suspend method POSTs a JSON body to one Endpoints path and
 * turns the reply into its response model with body(). The only state is the injected HttpClient,
 * so the base URL, headers and JSON serialization all come from how that client is set up.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.ChangePhoneRequest
import com.example.telneren.data.models.ChangePhoneResponse
import com.example.telneren.data.models.DeleteAccountResponse
import com.example.telneren.data.models.GetMeResponse
import com.example.telneren.data.models.RequestChangePhoneRequest
import com.example.telneren.data.models.RequestChangePhoneResponse
import com.example.telneren.data.models.UpdateProfileRequest
import com.example.telneren.data.models.UpdateProfileResponse
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class ProfileApi(private val client: HttpClient) {
    /**
     * Errors are not caught here, so network failures, or a reply that body() cannot map to
     * GetMeResponse, reach the caller as exceptions.
     */
    suspend fun getMe(): GetMeResponse {
        return client.post(Endpoints.GET_ME) {
            contentType(ContentType.Application.Json)
            // Sends the literal text {} as an empty JSON object because this POST takes no
            // parameters; deleteMyAccount does the same.
            setBody("{}")
        }.body()
    }

    suspend fun updateProfile(request: UpdateProfileRequest): UpdateProfileResponse {
        return client.post(Endpoints.UPDATE_PROFILE) {
            contentType(ContentType.Application.Json)
            // A typed request body needs a JSON content-negotiation plugin on the client to
            // serialize it, or the call fails.
            setBody(request)
        }.body()
    }

    suspend fun requestChangePhoneNumber(request: RequestChangePhoneRequest): RequestChangePhoneResponse {
        return client.post(Endpoints.REQUEST_CHANGE_PHONE) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    suspend fun changePhoneNumber(request: ChangePhoneRequest): ChangePhoneResponse {
        return client.post(Endpoints.CHANGE_PHONE) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }
    
    suspend fun deleteMyAccount(): DeleteAccountResponse {
        return client.post(Endpoints.DELETE_MY_ACCOUNT) {
            contentType(ContentType.Application.Json)
            setBody("{}")
        }.body()
    }
}
