package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Response wrapper holding the saved kitchens result.
 */
@Serializable
data class SavedKitchensApiResponse(
    val result: SavedKitchensResult
)
