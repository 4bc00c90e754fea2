package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Sign-up fields, sent nested under "userData".
 */
@Serializable
data class UserData(
    val username: String,
    val password: String,
    val firstName: String,
    val lastName: String,
    val phoneNumber: String,
    val email: String,
    val countryCode: String
)
