/*
 * Serializable result that wraps a code and a list of saved kitchen items; meta defaults to null
 * when absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SavedKitchensResult(
    val code: Int,
    val data: List<SavedKitchenItem>,
    val meta: SavedMeta? = null
)
