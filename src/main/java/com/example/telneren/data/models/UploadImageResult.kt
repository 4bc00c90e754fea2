/*
 * Upload outcome code; data and message default to null when absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UploadImageResult(
    val code: Int,
    val data: UploadImageData? = null,
    val message: String? = null
)
