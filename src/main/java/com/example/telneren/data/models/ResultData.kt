package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * The "result" object of the auth calls; code 1 means success.
 */
@Serializable
data class ResultData<T>(
    val code: Int? = null,
    val data: T? = null,
    val message: String? = null
)
