/*
 * Serializable response pairing an integer code with optional version data and message.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MobileAppVersionResult(
    val code: Int,
    val data: MobileAppVersionData? = null,
    val message: String? = null
)
