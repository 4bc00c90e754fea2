package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * API Response for Order Detail
 */
@Serializable
data class OrderDetail(
    val objectId: String,
    val orderNumber: Int = 0,
    val status: Int,
    val orderType: String = "",
    val totalPrice: Double = 0.0,
    val deliveryFee: Double = 0.0,
    val commission: Double = 0.0,
    val discountAmount: Double = 0.0,
    @Serializable(with = ParseDateSerializer::class)
    val orderDate: String = "",
    val orderLocation: String = "",
    val userNote: String = "",
    val notes: String = "",
    @Serializable(with = ParseDateSerializer::class)
    val createdAt: String = "",
    @Serializable(with = ParseDateSerializer::class)
    val updatedAt: String = "",
    val kitchenId: OrderKitchenSummary? = null,
    val items: List<OrderDetailItem> = emptyList(),
    val driver: OrderDriver? = null,
    val rejectReason: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
)
