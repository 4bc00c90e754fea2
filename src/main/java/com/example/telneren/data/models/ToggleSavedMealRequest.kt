/*
 * Serializable request body whose only field is the meal identifier string.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ToggleSavedMealRequest(
    val mealId: String
)
