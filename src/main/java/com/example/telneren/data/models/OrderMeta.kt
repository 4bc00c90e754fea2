/*
 * Holds four integers (total, limit, skip, page) that kotlinx.serialization can encode and decode.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderMeta(
    val total: Int,
    val limit: Int,
    val skip: Int,
    val page: Int
)
