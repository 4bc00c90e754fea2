package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * The image file attached to an address; only url is read.
 */
@Serializable
data class AddressImageObject(
    val url: String? = null
)
