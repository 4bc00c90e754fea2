/*
 * Serializable delivery-fee payload: estimated and calculated fees, plus distance with its unit.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class DeliveryFeeData(
    val estimatedDeliveryFee: Double,
    val distance: Double,
    val distanceUnit: String,
    val calculatedFee: Double
)
