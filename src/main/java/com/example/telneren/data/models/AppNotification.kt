/*
 * Notification record for kotlinx serialization; fields other than objectId default to empty text,
 * "pending" status or a null kitchen when absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AppNotification(
    val objectId: String,
    val title: String = "",
    val message: String = "",
    val status: String = "pending",
    val createdAt: String = "",
    val type: String = "",
    val orderId: String = "",
    val kitchen: NotificationKitchen? = null
)
