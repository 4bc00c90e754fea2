/*
 * Serializable image record; every field has a default, so absent keys still decode.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MealImage(
    val objectId: String? = null,
    val url: String = "",
    val fileName: String? = null,
    val originalName: String? = null
)
