/*
 * Serializable OTP login reply holding the user id, an Admin, and a message that is null when
 * absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OTPLoginResponse(
    val userId: String,
    val user: Admin,
    val message: String? = null
)
