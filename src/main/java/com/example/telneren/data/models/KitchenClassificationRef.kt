package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * The classification embedded in a kitchen; only its name is shown.
 */
@Serializable
data class KitchenClassificationRef(
    val name: String? = null
)
