package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderDetailItem(
    val mealId: MealIdObject? = null, // Обрати внимание: mealId - это объект внутри
    val mealName: String = "",
    val name: String = "",
    val quantity: Int = 0,
    val count: Int = 0,
    val price: Double = 0.0,
    val extras: List<OrderDetailExtra> = emptyList()
) {
    // Вспомогательная функция для красивого вывода названия блюда
    val resolvedName: String get() {
        // Tries mealId's name, then mealName, then name, skipping empty ones; returns empty when
        // all three are empty.
        return mealId?.name?.takeIf { it.isNotEmpty() } ?: mealName.takeIf { it.isNotEmpty() } ?: name
    }
}
