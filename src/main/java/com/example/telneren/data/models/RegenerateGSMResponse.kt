package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Response from regenerating GSM
 */
@Serializable
data class RegenerateGSMResponse(
    val message: String? = null
)
