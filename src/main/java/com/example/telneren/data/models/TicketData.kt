package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * نموذج بيانات التذكرة
 */
@Serializable
data class TicketData(
    val title: String,
    val description: String,
    val status: String = "1",
    val type: String,
    val orderId: String? = null,
    val media: String? = null
)
