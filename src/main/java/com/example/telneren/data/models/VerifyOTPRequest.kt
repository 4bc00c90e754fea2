/*
 * Serializable request body pairing a user id with a GSM code.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class VerifyOTPRequest(
    val userId: String,
    val gsmCode: String
)
