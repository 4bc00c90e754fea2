/*
 * Serializable paging parameters, defaulting to a 20-item limit with nothing skipped.
 */
package com.example.telneren.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PaginationRequest(
    val limit: Int = 20,
    val skip: Int = 0
)
