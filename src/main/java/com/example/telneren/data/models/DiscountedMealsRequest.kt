/*
 * Serializable request parameters for paging, sorting, filtering and searching discounted meals.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Defaults ask for 50 items from offset zero.
 */
@Serializable
data class DiscountedMealsRequest(
    val limit: Int = 50,
    val skip: Int = 0,
    val orderBy: String = "-createdAt",
    val withoutTotal: Boolean = false,
    val activeOnly: Boolean = true,
    val activeKitchenOnly: Boolean = true,
    val search: String = ""
)
