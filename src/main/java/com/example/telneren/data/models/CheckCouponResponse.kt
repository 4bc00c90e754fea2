/*
 * Serializable wrapper whose single required result field carries the coupon check outcome.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CheckCouponResponse(
    val result: CheckCouponResult
)
