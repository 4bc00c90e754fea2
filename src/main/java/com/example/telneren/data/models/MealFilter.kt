/*
 * Holds optional meal search criteria as one serializable value in which every field may be null
 * and defaults to null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MealFilter(
    val kitchenId: String? = null,
    val mealType: String? = null,
    val priceRange: List<Int>? = null,
    val rating: Double? = null,
    val haveDiscount: Boolean? = null
)
