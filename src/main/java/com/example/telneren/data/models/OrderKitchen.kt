/*
 * Serializable kitchen record where only objectId is required; coordinates and name fall back to
 * defaults.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderKitchen(
    val objectId: String,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val name: String = ""
)
