/*
 * Serializable record of one modified meal line; every field defaults, so absent fields decode
 * empty.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ModifiedItem(
    @Serializable(with = ParseObjectIdSerializer::class)
    val mealId: String = "",
    val mealName: String = "",
    val count: Int = 0,
    val price: Double = 0.0,
    val note: String = "",
    val extras: List<OrderDetailExtra> = emptyList()
)
