/*
 * Serializable wrapper that carries one GetMeResult under the result key.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class GetMeResponse(
    val result: GetMeResult
)
