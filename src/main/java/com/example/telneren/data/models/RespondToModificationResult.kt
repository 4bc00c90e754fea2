package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Decoding fails without code; a missing message becomes null.
 */
@Serializable
data class RespondToModificationResult(
    val code: Int,
    val message: String? = null
)
