/*
 * Serializable request body that carries only the gsmCode string for a phone change.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ChangePhoneRequest(
    val gsmCode: String,
)
