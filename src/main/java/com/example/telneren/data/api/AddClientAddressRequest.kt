/*
 * The payload for adding a client address: coordinates, address text, floor, type and optional
 * name and image.
 */
package com.example.telneren.data.api

import kotlinx.serialization.Serializable

@Serializable
data class AddClientAddressRequest(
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
