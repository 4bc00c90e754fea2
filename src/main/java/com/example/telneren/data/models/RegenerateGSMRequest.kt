package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Request to regenerate existing GSM
 */
@Serializable
data class RegenerateGSMRequest(
    val userId: String
)
