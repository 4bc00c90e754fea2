package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Decoding fails without code; data and message become null when absent.
 */
@Serializable
data class KitchenJoinResult(
    val code: Int,
    val data: KitchenJoinData? = null,
    val message: String? = null
)
