package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * SavedKitchenItem: a saved kitchen entry.
 */

@Serializable
data class SavedKitchenItem(
    val objectId:  String,
    val kitchen:   Kitchen,
    val createdAt: String? = null
)
