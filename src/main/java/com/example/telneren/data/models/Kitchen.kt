/*
 * Holds one kitchen record that kotlinx.serialization reads from and writes to JSON. Only name and
 * objectId are required, so input missing either key fails to decode. Every other field falls back
 * to null when its key is absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The slogan property uses the JSON key "Slogan", with a capital S, instead of its own name.
 */
@Serializable
data class Kitchen(
    val name: String,
    @SerialName("Slogan")
    val slogan: String? = null,
    val description: String? = null,
    val servedArea: String? = null,
    val phoneNumber: String? = null,
    val minOrderPrice: Int? = null,
    val about: String? = null,
    val openStatus: Boolean? = null,
    val minMinutesBeforeOrdering: Int? = null,
    val active: Boolean? = null,
    val sortOrder: Int? = null,
    val logo: KitchenLogoImage? = null,
    val bannerImage: KitchenLogoImage? = null,
    val avarageRate: Double? = null,
    val reviewsCount: Int? = null,
    val longitude: Double? = null,
    val latitude: Double? = null,
    val classification: KitchenClassificationRef? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val objectId: String
)
