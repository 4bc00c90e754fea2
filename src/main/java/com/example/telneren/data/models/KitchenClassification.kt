package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * A kitchen category; an absent "active" counts as active.
 */
@Serializable
data class KitchenClassification(
    val objectId: String,
    val name: String,
    val logo: KitchenLogoImage? = null,
    val active: Boolean = true
)
