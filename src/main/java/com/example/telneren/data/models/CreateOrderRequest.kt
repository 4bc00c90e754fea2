/*
 * Wraps a single OrderData in a kotlinx-serializable object under the property orderData.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderRequest(
    val orderData: OrderData
)
