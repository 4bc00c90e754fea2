/*
 * Describes an order as a serializable value, with kitchen, items, order type and date always
 * required.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * When decoding, absent optional fields take empty strings or 0.0 coordinates, but missing
 * required fields fail.
 */
@Serializable
data class OrderData(
    val kitchenId: OrderKitchen,
    val items: List<OrderItem>,
    val addressId: String = "",
    val orderLocation: String = "",
    val longitude: Double = 0.0,
    val latitude: Double = 0.0,
    val orderType: String,
    val orderDate: String,
    val userNote: String = "",
    val notes: String = "",
    val couponCode: String = "",
)
