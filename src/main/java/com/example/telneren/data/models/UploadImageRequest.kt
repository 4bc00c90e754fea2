/*
 * Serializable request body pairing an image name with its FileData payload.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UploadImageRequest(
    val imageName : String,
    val fileData : FileData
)
