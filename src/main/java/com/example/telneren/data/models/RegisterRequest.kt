/*
 * Serializable registration payload that pairs a UserData value with a userType string.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val userData: UserData,
    val userType: String
)
