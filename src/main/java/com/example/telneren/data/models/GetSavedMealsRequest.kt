/*
 * Serializable paging parameters whose defaults are limit 10, skip 0 and withoutTotal true.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class GetSavedMealsRequest(
    val limit: Int = 10,
    val skip: Int = 0,
    val withoutTotal: Boolean = true
)
