/*
 * Serializable response with a status code, a Banner list and a Meta that is null when absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class HomeResult(
    val code: Int,
    val data: List<Banner>,
    val meta: Meta? = null
)
