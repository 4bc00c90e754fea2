/*
 * Serializable name-and-price pair, held in OrderDetailItem's extras; defaults make both fields
 * optional when decoding.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderDetailExtra(
    val name: String = "",
    val price: Double = 0.0
)
