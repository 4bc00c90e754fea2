/*
 * Serializable kitchen record; absent objectId and name become empty strings, logo null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class NotificationKitchen(
    val objectId: String = "",
    val name: String = "",
    val logo: NotificationKitchenLogo? = null
)
