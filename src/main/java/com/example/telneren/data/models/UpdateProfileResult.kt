/*
 * Holds a profile update reply: a numeric code, with profile and message left null when missing.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UpdateProfileResult(
    val code: Int,
    val data: UserProfile? = null,
    val message: String? = null
)
