package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * NotificationKitchenLogo - Represents the kitchen logo from a notification object
 */
@Serializable
data class NotificationKitchenLogo(
    val objectId: String? = null,
    val url: String? = null
)
