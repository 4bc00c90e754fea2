/*
 * Serializable generic wrapper with an optional typed result plus error and message strings, each
 * null when missing.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ApiResult<T>(
    val result: ResultData<T>? = null,
    val error: String? = null,
    val message: String? = null
)
