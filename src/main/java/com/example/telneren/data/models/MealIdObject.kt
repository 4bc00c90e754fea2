/*
 * Serializable pairing of a meal's object id with its name, each field having a default value.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MealIdObject(
    val objectId: String = "",
    val name: String = ""
)
