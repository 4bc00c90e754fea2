package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding fails if any field is missing.
 */
@Serializable
data class KitchenListMeta(
    val total: Int,
    val limit: Int,
    val skip: Int
)
