package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * No default, so isActive is always written to the request.
 */
@Serializable
data class KitchenEqualTo(
    val isActive: Boolean
)
