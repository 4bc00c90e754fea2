package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Only addressName and image may be absent from the JSON; any other missing key makes decoding
 * throw.
 */
@Serializable
data class Address(
    val longitude: Double,
    val latitude: Double,
    val address: String,
    val type: String,
    val isDefult: Boolean,
    val street: String,
    val floor:Int,
    val address_details: String,
    // Optional fields that might be missing in API response
    val addressName: String = "",  // Provide default value
    val createdAt: String,
    val updatedAt: String,
    val objectId: String,
    val image: AddressImageObject? = null  // Make image nullable
)
