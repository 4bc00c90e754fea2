/*
 * Wraps a single orderId string in a class that kotlinx.serialization can encode.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderModificationDetailsRequest(
    val orderId: String
)
