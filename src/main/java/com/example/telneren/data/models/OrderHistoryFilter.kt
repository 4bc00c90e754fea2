/*
 * Serializable filter for order history queries, where status and userId both default to null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderHistoryFilter(
    val status: Int? = null,
    val userId: String? = null,
)
