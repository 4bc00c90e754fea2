/*
 * Wraps a required SettingsResult, so decoding fails when the result key is missing.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SettingsApiResponse(
    val result: SettingsResult
)
