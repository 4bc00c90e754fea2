/*
 * Holds one serializable banner and derives its linked meal and kitchen ids and coupon code,
 * treating blank strings as absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Decoding needs active, createdAt, updatedAt and objectId; other fields default to null.
 */
@Serializable
data class Banner(
    val title: String? = null,
    val subTitle: String? = null,
    val couponCode: String? = null,
    val couponId: JsonElement? = null,
    val active: Boolean,
    val mainImage: MainImage? = null,
    val meal: BannerMeal? = null,
    val kitchen: BannerKitchen? = null,
    val createdAt: String,
    val updatedAt: String,
    val objectId: String,
) {
    /**
     * A blank objectId gives null, as with no meal.
     */
    val linkedMealId: String?
        get() = meal?.objectId?.takeIf { it.isNotBlank() }

    val linkedKitchenId: String?
        get() = kitchen?.objectId?.takeIf { it.isNotBlank() }

    // Falls back to the code carried by the coupon reference when no plain code is set.
    val displayCouponCode: String?
        get() = couponCode?.takeIf { it.isNotBlank() } ?: couponId?.couponCode()

    /**
     * True when either code source yields one.
     */
    val hasCoupon: Boolean
        get() = displayCouponCode != null
}
