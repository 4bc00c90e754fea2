/*
 * Serializable paging counters; all four fields lack defaults, so each must be present.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MealListMeta(
    val total: Int,
    val limit: Int,
    val skip: Int,
    val page: Int
)
