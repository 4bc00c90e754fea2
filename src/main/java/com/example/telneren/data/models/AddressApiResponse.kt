package com.example.telneren.data.models

import kotlinx.serialization.Serializable

// ============= Response Models =============

@Serializable
data class AddressApiResponse(
    val result: AddressResult
)
