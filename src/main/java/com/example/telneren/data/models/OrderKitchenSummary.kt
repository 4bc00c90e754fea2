/*
 * Serializable kitchen summary; every field has a default, and logo may be null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderKitchenSummary(
    val objectId: String = "",
    val name: String = "",
    val logo: KitchenLogoPointer? = null
)
