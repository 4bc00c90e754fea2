/*
 * Serializable request for one image; imageId has no default, so every caller must supply it.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ImageByIdRequest(
    val imageId: String
)
