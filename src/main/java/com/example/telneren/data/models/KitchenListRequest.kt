/*
 * Serializable parameters for fetching a filtered, sorted, paged list of kitchens.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Only equalTo has no default value, so callers must always supply it.
 */
@Serializable
data class KitchenListRequest(
    val limit: Int = 10,
    val skip: Int = 0,
    val orderBy: String = "sortOrder",
    val equalTo: KitchenEqualTo,
    val search: String = "",
    val withoutTotal: Boolean = false,
    val kitchenClassification: String = ""
)
