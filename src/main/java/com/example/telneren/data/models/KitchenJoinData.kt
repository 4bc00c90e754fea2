package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * The stored join request; nothing reads its fields.
 */
@Serializable
data class KitchenJoinData(
    val objectId: String? = null
)
