package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Metadata for paginated responses from the API
 */
@Serializable
data class Meta(
    val total: Int,
    val limit: Int,
    val skip: Int,
    val page: Int
)
