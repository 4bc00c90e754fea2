/*
 * Holds one kitchen's details as decoded by kotlinx.serialization. Only objectId and name are
 * required, and decoding fails if either key is missing. Every other field has a default, so an
 * absent key becomes null, or an empty closedDates list.
 */
package com.example.telneren.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Slogan is read from the capitalised JSON key "Slogan". Every other property maps to a key
 * spelled exactly as its name. Logo and bannerImage both use the KitchenLogoImage type.
 */
@Serializable
data class KitchenDetail(
    val objectId: String,
    val name: String,
    @SerialName("Slogan") val slogan: String? = null,
    val description: String? = null,
    val servedArea: String? = null,
    val phoneNumber: String? = null,
    val minOrderPrice: Int? = null,
    val about: String? = null,
    val openStatus: Boolean? = null,
    val minMinutesBeforeOrdering: Int? = null,
    val active: Boolean? = null,
    val logo: KitchenLogoImage? = null,
    val bannerImage: KitchenLogoImage? = null,
    val avarageRate: Double? = null,
    val reviewsCount: Int? = null,
    val longitude: Double? = null,
    val latitude: Double? = null,
    val classification: KitchenClassificationRef? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val isSaved: Boolean? = null,
    val openingHours: OpeningHours? = null,
    val closedDates: List<String> = emptyList()
)
