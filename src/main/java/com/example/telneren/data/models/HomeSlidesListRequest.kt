/*
 * Serializable request body for listing home slides, with paging (limit, skip), ordering,
 * equality, search and filter criteria; every field has a default.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class HomeSlidesListRequest(
    val limit: Int = 10,
    val skip: Int = 0,
    val orderBy: String = "-createdAt",
    val equalTo: HomeSlidesEqualTo = HomeSlidesEqualTo(),
    val search: String = "",
    val filter: List<String> = listOf("meals", "kitchens"),
    val withoutTotal: Boolean = false
)
