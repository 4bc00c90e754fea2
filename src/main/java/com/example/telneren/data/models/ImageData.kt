/*
 * Serializable image record whose four string fields have defaults, so omitted keys still
 * deserialize.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ImageData(
    val id: String = "",
    val url: String = "",
    val fileName: String = "",
    val mimeType: String = ""
)
