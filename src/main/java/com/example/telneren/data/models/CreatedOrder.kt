/*
 * Holds one order record that kotlinx.serialization converts to and from data, with prices as
 * Double and timestamps kept as strings.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Only couponCode and discountAmount have defaults, so only they may be absent when decoding;
 * absent ones become null.
 */
@Serializable
data class CreatedOrder(
    val objectId: String,
    val orderNumber: String,
    val status: Int,
    val orderType: String,

    val totalPrice: Double,
    val deliveryFee: Double,

    val commission: Double,
    val payment_staus: Int,

    val couponCode: String? = null,
    val discountAmount: Double? = null,

    val createdAt: String,
    val updatedAt: String
)
