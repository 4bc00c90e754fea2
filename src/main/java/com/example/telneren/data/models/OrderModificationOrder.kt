/*
 * Holds one order's summary decoded with kotlinx.serialization; both date fields go through
 * ParseDateSerializer, and the kitchen summary and pending modification id may be null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Each property has a default, so payloads missing keys still decode.
 */
@Serializable
data class OrderModificationOrder(
    val objectId: String = "",
    val orderNumber: Int = 0,
    val status: Int = 0,
    val orderType: String = "",
    val totalPrice: Double = 0.0,
    val deliveryFee: Double = 0.0,
    val commission: Double = 0.0,
    val orderLocation: String = "",
    val userNote: String = "",
    val notes: String = "",
    @Serializable(with = ParseDateSerializer::class)
    val orderDate: String = "",
    @Serializable(with = ParseDateSerializer::class)
    val createdAt: String = "",
    val kitchenId: OrderKitchenSummary? = null,
    val pendingModificationId: String? = null
)
