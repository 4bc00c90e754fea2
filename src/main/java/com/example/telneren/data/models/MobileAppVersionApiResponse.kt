package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Response wrapper for mobile app version info
 */
@Serializable
data class MobileAppVersionApiResponse(
    val result: MobileAppVersionResult
)
