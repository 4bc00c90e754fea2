/*
 * Serializable wrapper that holds the single result of a profile update.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UpdateProfileResponse(
    val result: UpdateProfileResult
)
