/*
 * Serializable wrapper holding a numeric code, a list of meals and optional metadata that defaults
 * to null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MealListResult(
    val code: Int,
    val data: List<Meal>,
    val meta: MealListMeta? = null
)
