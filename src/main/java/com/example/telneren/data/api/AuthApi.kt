/*
 * Sends each authentication step to the server as a POST through the shared Ktor client, with one
 * suspending method per endpoint. Each method puts the caller's request model in the body and
 * decodes the reply into an ApiResult of that step's response type. The class keeps no state of
 * its own, so calls can come in any order; only the GSM regeneration call carries a session token.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.ApiResult
import com.example.telneren.data.models.LoginData
import com.example.telneren.data.models.LoginRequest
import com.example.telneren.data.models.OTPLoginRequest
import com.example.telneren.data.models.OTPLoginResponse
import com.example.telneren.data.models.RegenerateGSMRequest
import com.example.telneren.data.models.RegenerateGSMResponse
import com.example.telneren.data.models.RegisterRequest
import com.example.telneren.data.models.VerifyGSMCodeResponse
import com.example.telneren.data.models.VerifyOTPLoginResponse
import com.example.telneren.data.models.VerifyOTPRequest
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url

class AuthApi(private val client: HttpClient) {

    suspend fun login(request: LoginRequest): ApiResult<LoginData> {
        // body() infers its target type from the return type, ApiResult<LoginData>; Ktor throws
        // here if the reply can't be decoded into that shape.
        return client.post {
            url(Endpoints.USER_LOGIN)
            setBody(request)
        }.body()
    }

    suspend fun register(request: RegisterRequest): ApiResult<LoginData> {
        return client.post {
            url(Endpoints.USER_REGISTER)
            setBody(request)
        }.body()
    }

    /**
     * Takes the same VerifyOTPRequest as verifyOTPLogin, but posts to a different endpoint and
     * decodes a different response type.
     */
    suspend fun verifyGSMCode(request: VerifyOTPRequest): ApiResult<VerifyGSMCodeResponse> {
        return client.post {
            url(Endpoints.VERIFY_GSM_CODE)
            setBody(request)
        }.body()
    }

    suspend fun otpLogin(request: OTPLoginRequest): ApiResult<OTPLoginResponse> {
        return client.post {
            url(Endpoints.OTP_LOGIN)
            setBody(request)
        }.body()
    }

    suspend fun verifyOTPLogin(request: VerifyOTPRequest): ApiResult<VerifyOTPLoginResponse> {
        return client.post {
            url(Endpoints.VERIFY_OTP_LOGIN)
            setBody(request)
        }.body()
    }

    suspend fun regenerateGSMCode(
        request: RegenerateGSMRequest,
        accessToken: String?
    ): ApiResult<RegenerateGSMResponse> {
        return client.post {
            url(Endpoints.REGENERATE_GSM)
            // When accessToken is null the header is left out entirely and the request is sent
            // with no session token.
            accessToken?.let { header("X-Parse-Session-Token", it) }
            setBody(request)
        }.body()
    }
}
