/*
 * Serializable order history request whose defaults ask for ten records, skip none, sort by
 * "-createdAt" and use an empty filter.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderHistoryRequest(
    val limit: Int = 10,
    val skip: Int = 0,
    val orderBy: String = "-createdAt",
    val filter: OrderHistoryFilter = OrderHistoryFilter(),
)
