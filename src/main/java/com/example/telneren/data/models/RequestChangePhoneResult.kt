/*
 * Serializable result with an integer code; data and message default to null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RequestChangePhoneResult(
    val code: Int,
    val data: RequestChangePhoneData? = null,
    val message: String? = null
)
