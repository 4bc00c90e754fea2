/*
 * Carries one order's summary as decoded by kotlinx serialization, with the three date fields read
 * through ParseDateSerializer into strings.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Only objectId and status lack defaults, so input missing either one fails to decode; every other
 * field falls back to its default.
 */
@Serializable
data class OrderSummary(
    val objectId: String,
    val orderNumber: Int = 0,
    val status: Int,
    val orderType: String = "",
    val totalPrice: Double = 0.0,
    val deliveryFee: Double = 0.0,
    val commission: Double = 0.0,
    @Serializable(with = ParseDateSerializer::class)
    val createdAt: String = "",
    @Serializable(with = ParseDateSerializer::class)
    val updatedAt: String = "",
    val kitchenId: OrderKitchenSummary? = null,
    @Serializable(with = ParseDateSerializer::class)
    val orderDate: String = ""
)
