/*
 * Decoded list response with a status code, items (empty when the key is absent), optional paging
 * meta and optional message.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class KitchenJoinListResult(
    val code: Int,
    val data: List<KitchenJoinData> = emptyList(),
    val meta: KitchenJoinMeta? = null,
    val message: String? = null
)
