/*
 * Serializable response wrapper whose single result field holds the nested ChangePhoneResult
 * payload.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ChangePhoneResponse(
    val result: ChangePhoneResult,
)
