/*
 * Paging parameters with defaults: limit 10, skip 0, withoutTotal false.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class GetSavedKitchensRequest(
    val limit: Int = 10,
    val skip: Int = 0,
    val withoutTotal: Boolean = false
)
