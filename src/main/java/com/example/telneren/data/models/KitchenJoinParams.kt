package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Parameters for kitchen join request
 */
@Serializable
data class KitchenJoinParams(
    val kitchenName: String,
    val address: String,
    val orderType: String,
    val phoneNumber: String,
    val notes: String = ""
)
