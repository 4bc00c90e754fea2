/*
 * Serializable paging metadata whose four integer fields are all required, having no defaults.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TicketMeta(
    val total: Int,
    val limit: Int,
    val skip: Int,
    val page: Int
)
