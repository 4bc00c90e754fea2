/*
 * Serializable response envelope whose only field is the nested UploadImageResult.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UploadImageResponse(
    val result: UploadImageResult
)
