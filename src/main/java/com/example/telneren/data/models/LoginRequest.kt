/*
 * Holds login credentials as a kotlinx-serializable request body, with countryCode defaulting when
 * not given.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val identifier: String,
    val password: String,
    val roleNumber: String,
    val countryCode: String = "963"
)
