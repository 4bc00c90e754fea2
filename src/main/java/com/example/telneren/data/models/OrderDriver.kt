/*
 * Serializable driver record in which only objectId is required, and the other fields fall back to
 * empty strings when absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderDriver(
    val objectId: String,
    val name: String = "",
    val phone: String = "",
    val vehicleType: String = "",
    val vehiclePlate: String = ""
)
