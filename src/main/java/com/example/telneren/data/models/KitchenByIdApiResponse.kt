/*
 * Wraps the kitchen-by-id payload, which is decoded from the JSON object's required result field.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class KitchenByIdApiResponse(
    val result: KitchenByIdResult
)
