package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * نموذج تصفية التذاكر
 *
 * @property clientId معرف العميل (اختياري)
 * @property status حالة التذكرة (اختياري)
 * @property type نوع التذكرة (اختياري)
 * @property search كلمة البحث (نصي)
 */
@Serializable
data class TicketFilter(
    val clientId: String? = null,
    val status: String? = null,
    val type: String? = null,
    val search: String = ""
)
