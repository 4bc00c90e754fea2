/*
 * Immutable serializable user profile record; only objectId, names and phone number are required.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Decoded input may omit defaulted fields: countryCode then becomes "963" and the others null.
 */
@Serializable
data class UserProfile(
    val objectId: String,
    val firstName: String,
    val lastName: String,
    val phoneNumber: String,
    val countryCode: String = "963",
    val username: String? = null,
    val email: String? = null,
    val roleNumber: String? = null,
    val phoneNumberValidate: Boolean? = null,
    val active: Boolean? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
