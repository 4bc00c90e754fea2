/*
 * Serializable result with an integer code and ToggleSavedData; message is optional and defaults
 * to null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ToggleSavedResult(
    val code: Int,
    val data: ToggleSavedData,
    val message: String? = null
)
