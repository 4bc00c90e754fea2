/*
 * Serializable response wrapper whose single required field, result, holds an OrderHistoryResult.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderHistoryResponse(
    val result: OrderHistoryResult,
)
