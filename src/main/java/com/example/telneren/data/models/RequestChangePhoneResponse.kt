/*
 * Wraps a required RequestChangePhoneResult; kotlinx.serialization decoding fails if the result
 * field is missing.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RequestChangePhoneResponse(
    val result: RequestChangePhoneResult
)
