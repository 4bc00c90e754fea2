/*
 * Decoded OTP login reply: an access token, an admin, and a phone-validation flag that defaults to
 * null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class VerifyOTPLoginResponse(
    val accessToken: String,
    val admin: Admin,
    val requiresPhoneValidation: Boolean? = null
)
