/*
 * Serializable wrapper whose one required field, result, must be present when decoding.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MealListApiResponse(
    val result: MealListResult
)
