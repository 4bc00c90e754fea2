package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Decoding fails without code; data and message become null when absent.
 */
@Serializable
data class OrderModificationDetailsResult(
    val code: Int,
    val data: OrderModificationDetailsData? = null,
    val message: String? = null
)
