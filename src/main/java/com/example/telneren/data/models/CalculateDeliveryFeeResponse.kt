/*
 * Serializable wrapper whose single field carries the delivery fee result.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CalculateDeliveryFeeResponse(
    val result: CalculateDeliveryFeeResult
)
