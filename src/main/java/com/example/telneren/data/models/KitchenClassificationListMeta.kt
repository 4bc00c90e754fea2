/*
 * Serializable paging counts; decoding fails if any of the four fields is missing, since none has
 * a default.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class KitchenClassificationListMeta(
    val total: Int,
    val limit: Int,
    val skip: Int,
    val page: Int,
)
