/*
 * Holds one ordered meal's id, quantity, price, names and count; missing extras decode as an empty
 * list.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderItem(
    val mealId: String,
    val quantity: Int,
    val price: Double,
    val mealName: String,
    val name: String,
    val count: Int,
    val extras: List<OrderExtra> = emptyList()
)
