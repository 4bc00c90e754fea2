/*
 * Serializable page of notification history; missing notifications or total decode as an empty
 * list or zero.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class NotificationHistoryData(
    val notifications: List<AppNotification> = emptyList(),
    val total: Int = 0
)
