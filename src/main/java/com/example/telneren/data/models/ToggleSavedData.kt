/*
 * Serializable payload carrying one saved flag, which has no default and so must be present when
 * decoding.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ToggleSavedData(
    val isSaved: Boolean
)
