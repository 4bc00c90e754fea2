/*
 * Kotlinx-serializable body carrying a single notification id string as notificationId.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MarkNotificationReadRequest(val notificationId: String)
