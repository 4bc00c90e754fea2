/*
 * Serializable object carrying a single kitchen id string, which has no default and so is required
 * when decoding.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ToggleSavedKitchenRequest(
    val kitchenId: String
)
