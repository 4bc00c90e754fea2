/*
 * Holds one meal as a kotlinx.serialization data class: only objectId and name are required, and
 * every other property falls back to null when its key is missing from the input.
 */
package com.example.telneren.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serializer maps originalPrice to the key original_price, while every other property,
 * avarageRate included, uses its own name as its key.
 */
@Serializable
data class Meal(
    val objectId: String,
    val name: String,
    val price: Double? = null,
    @SerialName("original_price") val originalPrice: Double? = null,
    val haveDiscount: Boolean? = null,
    val description: String? = null,
    val shortDescription: String? = null,
    val preparationTime: String? = null,
    val calories: String? = null,
    val forPersonsCount: Int? = null,
    val special: Boolean? = null,
    val active: Boolean? = null,
    val reviewsCount: Int? = null,
    val avarageRate: Double? = null,
    val mainImage: MealImage? = null,
    val mealType: List<MealType>? = null,
    val kitchenName: String? = null,
    val kitchenLogo: KitchenLogoImage? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
