package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Fields missing from the serialized input take these defaults, so data lacking a field still
 * decodes.
 */
@Serializable
data class AppSettings(
    // Delivery Fee Settings
    val deliveryBaseFee: Double = 100.0,           // base
    val deliveryFeePerKm: Double = 100.0,          // per km
    val minDeliveryFee: Double = 100.0,            // min
    val maxDeliveryFee: Double = 10000.0,          // max

    // Commission Settings
    val percentageCommission: Double = 10.0,        // percentage
    val minCommissionValue: Double = 20.0,          // min
    val maxCommissionValue: Double = 10000.0         // max
)
