/*
 * Serializable coupon-check input carrying the code, kitchen id, order subtotal and delivery fee.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CheckCouponRequest(
    val code: String,
    val kitchenId: String,
    val subtotal: Double,
    val deliveryFee: Double
)
