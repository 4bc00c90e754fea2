/*
 * Holds the details of one meal, decoded from serialized data by kotlinx.serialization; it is a
 * plain data class with no behaviour of its own.
 */
package com.example.telneren.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only objectId and name are required. Every other property defaults to null, so input that lacks
 * one of those keys still decodes. Only originalPrice is read from a key with a different name,
 * original_price.
 */
@Serializable
data class MealDetail(
    val objectId: String,
    val name: String,
    val price: Double? = null,
    @SerialName("original_price") val originalPrice: Double? = null,
    val haveDiscount: Boolean? = null,
    val description: String? = null,
    val shortDescription: String? = null,
    val forPersonsCount: Int? = null,
    val preparationTime: String? = null,
    val calories: String? = null,
    val special: Boolean? = null,
    val active: Boolean? = null,
    val reviewsCount: Int? = null,
    val avarageRate: Double? = null,
    val mainImage: MealImage? = null,
    val mealType: List<MealType>? = null,
    val extraOptions: List<ExtraOption>? = null,
    val kitchenId: KitchenRef? = null,
    val kitchenName: String? = null,
    val kitchenLogo: KitchenLogoImage? = null,
    val isSaved: Boolean? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
