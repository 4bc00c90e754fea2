/*
 * Serializable response holding a status code, the returned kitchens and their list metadata.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class KitchenListResult(
    val code: Int,
    val data: List<Kitchen>,
    val meta: KitchenListMeta
)
