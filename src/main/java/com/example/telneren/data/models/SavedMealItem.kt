/*
 * Serializable saved-meal entry with a required objectId; meal and createdAt default to null when
 * missing.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SavedMealItem(
    val objectId: String,
    val meal: Meal? = null,
    val createdAt: String? = null
)
