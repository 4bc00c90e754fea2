/*
 * Serializable OTP login request: a required phone number, plus a country code that defaults when
 * omitted.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OTPLoginRequest(
    val phoneNumber: String,
    val countryCode: String = "963" // Country code (default Syria)
)
