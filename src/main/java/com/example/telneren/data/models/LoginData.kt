/*
 * Serializable login payload; requiresPhoneValidation defaults to null when the field is absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LoginData(
    val accessToken: String,
    val admin: Admin,
    val requiresPhoneValidation: Boolean? = null
)
