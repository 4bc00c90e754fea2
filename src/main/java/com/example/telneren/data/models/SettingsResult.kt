/*
 * Serializable settings response pairing a status code with settings data and an optional message.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Because message defaults to null, decoding accepts input that omits it.
 */
@Serializable
data class SettingsResult(
    val code: Int,
    val data: SettingsData,
    val message: String? = null,
)
