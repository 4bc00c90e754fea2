/*
 * Serializable coupon check outcome; a missing code fails decoding, while missing data or message
 * become null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CheckCouponResult(
    val code: Int,
    val data: CheckCouponData? = null,
    val message: String? = null
)
