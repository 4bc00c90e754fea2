/*
 * Carries the values for updating one client address as a kotlinx.serialization data class.
 */
package com.example.telneren.data.api

import kotlinx.serialization.Serializable

/**
 * Only addressName and image have defaults; callers must supply every other field.
 */
@Serializable
data class UpdateClientAddressRequest(
    val addressId: String,
    val longitude: Double,
    val latitude: Double,
    val address: String,
    val street: String,
    val floor: Int,
    val address_details: String,
    val addressName: String = "",
    val type: String,
    val image: String = ""
)
