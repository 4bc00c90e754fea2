/*
 * Describes one serializable cart line, a meal with chosen extras, quantity and kitchen, and
 * derives its price from these.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CartItem(
    val id: String,
    val mealId: String,
    val mealName: String,
    val mealImage: String? = null,
    val basePrice: Double,
    val quantity: Int = 1,
    val selectedExtras: List<ExtraOption> = emptyList(),
    val notes: String = "",
    val kitchenId: String,
    val kitchenName: String,
    val forPersonsCount: Int? = null,
    val description: String? = null,
    val shortDescription: String? = null,
    val availableExtras: List<ExtraOption> = emptyList()
) {
    fun getExtrasPrice(): Double = selectedExtras.sumOf { it.price }
    /**
     * Extras are charged per unit: base 10.0, extras 2.5 and 1.5, quantity 2 gives (10 + 4) * 2 =
     * 28.0.
     */
    val totalPrice: Double get() = (basePrice + getExtrasPrice()) * quantity
}
