/*
 * Decoded GSM code verification reply: an admin, plus a phone-validation flag that is null when
 * absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class VerifyGSMCodeResponse(
    val admin: Admin,
    val requiresPhoneValidation: Boolean? = null
)
