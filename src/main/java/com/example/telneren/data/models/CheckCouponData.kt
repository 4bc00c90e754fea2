/*
 * Serializable result of a coupon check, holding the coupon, its discount amount and target, and
 * final subtotal and delivery fee.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CheckCouponData(
    val coupon: CouponInfo,
    val discountAmount: Double,
    val discountTarget: String,
    val finalSubtotal: Double,
    val finalDeliveryFee: Double
)
