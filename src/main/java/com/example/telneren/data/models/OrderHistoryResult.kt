package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Wrapper for the order-history response.
 */
@Serializable
data class OrderHistoryResult(
    val code: Int,
    val data: List<OrderSummary> = emptyList(),
    val meta: OrderMeta? = null,
    val message: String? = null
)
