/*
 * Serializable result whose code must be present; data and message become null when absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AddressResult(
    val code: Int,
    val data: Address? = null,
    val message: String? = null
)
