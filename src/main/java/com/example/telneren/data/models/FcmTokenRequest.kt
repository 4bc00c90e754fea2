/*
 * Serializable record holding an FCM token with the device's type and id.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class FcmTokenRequest(
    val fcmToken: String,
    val deviceType: String,
    val deviceId: String
)
