/*
 * Holds one uploaded image's metadata for kotlinx.serialization; every property is nullable with a
 * null default, so keys absent from the input decode as null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * The serialization plugin generates this class's serializer, which requires UploadedAt to be
 * serializable as well.
 */
@Serializable
data class MainImage(
    val uploadedAt: UploadedAt? = null,
    val url: String? = null,
    val fileName: String? = null,
    val originalName: String? = null,
    val fileSize: Int? = null,
    val mimeType: String? = null,
    val uploadedBy: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val objectId: String? = null,
    val blurHash: String? = null
)
