/*
 * Serializable result with a required integer code; data and message become null when absent from
 * input.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CalculateDeliveryFeeResult(
    val code: Int,
    val data: DeliveryFeeData? = null,
    val message: String? = null
)
