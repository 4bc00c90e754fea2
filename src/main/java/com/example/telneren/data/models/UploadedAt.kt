package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Parse Date object {"__type":"Date","iso":...}; absent keys decode as null.
 */
@Serializable
data class UploadedAt(
    val iso: String? = null
)
