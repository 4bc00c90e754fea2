package com.example.telneren.data.models

import kotlinx.serialization.Serializable

// ==================== Mobile App Version Data Models ====================

/**
 * Request model for getting mobile app version information
 */
@Serializable
data class MobileAppVersionRequest(
    val platform: String,
    val currentVersionNumber: String,
    val currentBuildNumber: Int,
    val activeOnly: Boolean
)
