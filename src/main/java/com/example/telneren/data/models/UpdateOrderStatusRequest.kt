package com.example.telneren.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ───── REQUESTS ────────────────────────────────────────────────────────────────

/**
 * Cập nhật trạng thái đơn hàng
 *
 * @param orderId      Mã đơn hàng
 * @param status       Trạng thái mới, số nguyên
 * @param rejectReason Lý do từ chối, có thể null
 */
@Serializable
data class UpdateOrderStatusRequest(
    @SerialName("orderId") val orderId        : String,
    @SerialName("status")  val status         : Int,
    @SerialName("rejectReason") val rejectReason: String? = null
)
