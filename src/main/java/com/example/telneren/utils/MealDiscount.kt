/*
 * Works out whether a meal shows a struck-through original price and what whole-number discount
 * percentage to show.
 */
package com.example.telneren.utils

import kotlin.math.roundToInt

fun mealDiscountInfo(originalPrice: Double?, currentPrice: Double?): MealDiscountInfo {
    val hasDiscount = originalPrice != null && currentPrice != null && originalPrice > currentPrice
    val discountPercent = when {
        !hasDiscount -> null
        !(originalPrice!! > 0.0) -> null
        else -> ((originalPrice - currentPrice!!) / originalPrice * 100).roundToInt().takeIf { it > 0 }
    }
    return MealDiscountInfo(
        discountPercent = discountPercent,
        showOriginalPrice = hasDiscount,
    )
}
