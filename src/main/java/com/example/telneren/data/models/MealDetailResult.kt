/*
 * Serializable result with an Int code, MealDetail data, and a message that defaults to null when
 * absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MealDetailResult(
    val code: Int,
    val data : MealDetail,
    val message : String? = null
)
