/*
 * Serializable result holding a status code; data and message default to null when omitted.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ImageByIdResult(
    val code: Int,
    val data: ImageData? = null,
    val message: String? = null
)
