package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Thông tin mã giảm giá (coupon).
 */
@Serializable
data class CouponInfo(
    val objectId: String,
    val code: String,
    val type: String,  // Loại giảm giá
    val applyFor: String, // Phạm vi áp dụng giảm giá
    val amount: Double, // Giá trị giảm
    val minimumSpend: Double? = null, // Tối thiểu mua bao nhiêu mới được dùng
    val active: Boolean = true // Mã còn được áp dụng hay không
)
