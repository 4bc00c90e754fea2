/*
 * Wraps each AuthApi call so that callers get a Kotlin Result instead of raw responses or thrown
 * exceptions. Most methods count a response as success only when its result field is non-null.
 * Otherwise they build an Exception from the response's error, then its message, then a fixed key
 * string. otpLogin and regenerateGSMCode use looser success rules. The only state held is the
 * injected authApi, so calls do not depend on each other's order.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.api.AuthApi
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

/**
 * Authentication Repository
 * Handles all authentication-related API calls and business logic
 */
class AuthRepository(private val authApi: AuthApi) {

    /**
     * Login with the given credentials
     */
    suspend fun login(request: LoginRequest): Result<ApiResult<LoginData>> {
        return try {
            val response = authApi.login(request)

            // A response carrying both an error and a result still counts as success, because only
            // result is checked.
            if (response.result != null) {
                Result.success(response)
            } else {
                // The first non-null value wins: with error null and message "Bad password", the
                // Exception text is "Bad password", and the key string is used only when both are
                // null.
                val error = response.error ?: response.message ?: "error_invalid_credentials"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            // Exceptions thrown by the API call are returned as a failure instead of propagating
            // to the caller.
            Result.failure(e)
        }
    }

    /**
     * Register new user account
     */
    suspend fun register(request: RegisterRequest): Result<ApiResult<LoginData>> {
        return try {
            val response = authApi.register(request)

            if (response.result != null) {
                Result.success(response)
            } else {
                // Same fallback order as login, with a key string specific to registration.
                val error = response.error ?: response.message ?: "error_register_failed"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Verify GSM code
     */
    suspend fun verifyGSMCode(request: VerifyOTPRequest): Result<ApiResult<VerifyGSMCodeResponse>> {
        return try {
            val response = authApi.verifyGSMCode(request)

            if (response.result != null) {
                Result.success(response)
            } else {
                // Same fallback order, using the invalid-code key when the server sends neither
                // error nor message.
                val error = response.error ?: response.message ?: "error_otp_invalid"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Initiate OTP-based login
     */
    suspend fun otpLogin(request: OTPLoginRequest): Result<ApiResult<OTPLoginResponse>> {
        return try {
            val response = authApi.otpLogin(request)

            // Fail only when there is no result and an error is present
            if (response.result == null && response.error != null) {
                // This branch is reached only when error is non-null, so the exception text is
                // that error.
                Result.failure(Exception(response.error ?: response.message ?: "error_otp_send_failed"))
            } else {
                // A response with no result and no error, for example one with only a message, is
                // still passed on as success.
                Result.success(response)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Verify OTP Login code
     */
    suspend fun verifyOTPLogin(request: VerifyOTPRequest): Result<ApiResult<VerifyOTPLoginResponse>> {
        return try {
            val response = authApi.verifyOTPLogin(request)

            if (response.result != null) {
                Result.success(response)
            } else {
                // Same failure rule as verifyGSMCode, including the same fallback key.
                val error = response.error ?: response.message ?: "error_otp_invalid"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Regenerate GSM code (resend verification code)
     */
    suspend fun regenerateGSMCode(
        request: RegenerateGSMRequest,
        accessToken: String? = null
    ): Result<ApiResult<RegenerateGSMResponse>> {
        return try {
            // accessToken defaults to null and is handed to the API unchanged.
            val response = authApi.regenerateGSMCode(request, accessToken)

            // No field is checked, so every response that arrives becomes success and callers must
            // inspect its result and error themselves.
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
