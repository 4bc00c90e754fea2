/*
 * Serializable response that wraps one required RespondToModificationResult as its result.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RespondToModificationResponse(
    val result: RespondToModificationResult,
)
