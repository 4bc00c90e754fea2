/*
 * Describes an uploaded image; each field has a default, so input without some keys still decodes.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UploadImageData(
    val id: String = "",
    val url: String = "",
    val fileName: String = "",
    val originalName: String = ""
)
