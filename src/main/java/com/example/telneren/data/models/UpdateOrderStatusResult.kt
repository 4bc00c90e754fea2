/*
 * Carries the result inside an order status update reply: a numeric code and an optional message.
 */
package com.example.telneren.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing message decodes as null because of its default.
 */
@Serializable
data class UpdateOrderStatusResult(
    @SerialName("code")    val code    : Int,
    @SerialName("message") val message : String? = null
)
