/*
 * Serializable named extra with a price, both required when decoding.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderExtra(
    val name: String,
    val price: Double
)
