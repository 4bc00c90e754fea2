/*
 * Serializable outer wrapper whose only field, result, holds the decoded meal detail.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MealDetailApiResponse(
    val result: MealDetailResult
)
