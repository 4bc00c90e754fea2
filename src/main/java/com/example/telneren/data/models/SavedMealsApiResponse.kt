/*
 * Serializable envelope whose one required result field carries the saved-meals payload.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SavedMealsApiResponse(
    val result: SavedMealsResult
)
