/*
 * Status code plus optional profile and message; missing keys deserialize as null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class GetMeResult(
    val code: Int,
    val data: UserProfile? = null,
    val message: String? = null
)
