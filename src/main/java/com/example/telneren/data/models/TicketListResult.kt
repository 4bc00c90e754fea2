/*
 * Serializable ticket list response; meta and message default to null when the payload omits them.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TicketListResult(
    val code: Int,
    val data: List<Ticket>,
    val meta: TicketMeta? = null,
    val message: String? = null
)
