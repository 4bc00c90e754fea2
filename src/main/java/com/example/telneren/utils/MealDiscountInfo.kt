/*
 * Result of mealDiscountInfo: a percentage, null when there is none, and whether to show the
 * original price.
 */
package com.example.telneren.utils

data class MealDiscountInfo(
    val discountPercent: Int?,
    val showOriginalPrice: Boolean,
)
