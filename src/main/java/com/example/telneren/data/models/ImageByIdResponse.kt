package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Image By Id Response model
 */
@Serializable
data class ImageByIdResponse(
    val result: ImageByIdResult
)
