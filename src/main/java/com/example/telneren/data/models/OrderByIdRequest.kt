package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * The property name is the wire key.
 */
@Serializable
data class OrderByIdRequest(
    val orderId: String
)
