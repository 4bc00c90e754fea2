/*
 * Serializable meal type with an id, a name and an optional sort order that defaults to null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MealType(
    val id: String,
    val name: String,
    val orderSort: Int? = null
)
