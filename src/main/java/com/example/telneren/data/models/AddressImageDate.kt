/*
 * Serializable holder for two optional strings, __type and iso.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Null defaults let either key be missing when decoding.
 */
@Serializable
data class AddressImageDate(
    val __type: String? = null,
    val iso: String? = null
)
