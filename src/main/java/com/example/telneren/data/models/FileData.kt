/*
 * Serializable base64 file payload whose type and name default to a JPEG photo.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class FileData(
    val base64: String,
    val mimeType: String = "image/jpeg",
    val originalName: String = "photo.jpg"
)
