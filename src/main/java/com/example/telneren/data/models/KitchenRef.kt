/*
 * Serializable kitchen reference whose three fields all default to null, so input may leave any of
 * them out.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class KitchenRef(
    val objectId: String? = null,
    val name: String? = null,
    val slogan: String? = null,
)
