/*
 * Serializable request pairing a modification id with an action string.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RespondToModificationRequest(
    val modificationId: String,
    val action: String,
)
