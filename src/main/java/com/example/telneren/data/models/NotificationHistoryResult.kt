/*
 * Serializable reply with a required code; data and message default to null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class NotificationHistoryResult(
    val code: Int,
    val data: NotificationHistoryData? = null,
    val message: String? = null
)
