/*
 * Serializable payload with status code and meal list; meta becomes null when absent from input.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SavedMealsResult(
    val code: Int,
    val data: List<SavedMealItem>,
    val meta: SavedMeta? = null
)
