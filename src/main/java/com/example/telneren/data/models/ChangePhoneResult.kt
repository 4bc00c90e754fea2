/*
 * Result with an integer code, where data and message fall back to null if absent from decoded
 * input.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ChangePhoneResult(
    val code: Int,
    val data: UserProfile? = null,
    val message: String? = null,
)
