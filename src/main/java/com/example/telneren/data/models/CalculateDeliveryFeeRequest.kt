/*
 * Serializable payload pairing a kitchen id with the client's latitude and longitude.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CalculateDeliveryFeeRequest(
    val kitchenId: String,
    val clientLatitude: Double,
    val clientLongitude: Double
)
