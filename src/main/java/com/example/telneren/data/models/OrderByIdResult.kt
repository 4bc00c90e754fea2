/*
 * Holds a status code plus an optional order detail or message.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Missing data or message fields decode as null through their defaults.
 */
@Serializable
data class OrderByIdResult(val code: Int, val data: OrderDetail? = null, val message: String? = null)
