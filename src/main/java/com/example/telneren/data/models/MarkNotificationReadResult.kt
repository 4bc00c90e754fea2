/*
 * Holds an integer code and an optional message; a missing message decodes as null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MarkNotificationReadResult(
    val code: Int,
    val message: String? = null
)
