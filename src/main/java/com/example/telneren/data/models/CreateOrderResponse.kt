/*
 * Serializable wrapper whose single required result field carries the CreateOrderResult.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderResponse(
    val result: CreateOrderResult
)
