package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Result has no default, so decoding fails when the payload lacks it.
 */
@Serializable
data class OrderModificationDetailsResponse(
    val result: OrderModificationDetailsResult
)
