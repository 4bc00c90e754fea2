/*
 * Holds the parameters of a paged meal list query, defaulting to 20 items starting at offset zero.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Every field except filter has a default, so each caller must supply a MealFilter.
 */
@Serializable
data class MealListRequest(
    val limit: Int = 20,
    val skip: Int = 0,
    val orderBy: String = "-createdAt",
    val equalTo: Map<String, Boolean> = emptyMap(),
    val search: String = "",
    val special: Boolean = false,
    val withoutTotal: Boolean = true,
    val filter: MealFilter
)
