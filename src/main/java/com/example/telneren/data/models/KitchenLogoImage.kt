package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * An image file object (kitchen logo, banner, classification logo); only url and objectId are read.
 */
@Serializable
data class KitchenLogoImage(
    val objectId: String? = null,
    val url: String? = null
)
