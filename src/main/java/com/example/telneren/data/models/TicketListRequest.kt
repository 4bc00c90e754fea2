/*
 * Serializable ticket list request with default paging, ordering and filter values.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * With all defaults, this skips zero entries, asks for ten, orders by "-createdAt" and uses an
 * empty-argument TicketFilter.
 */
@Serializable
data class TicketListRequest(
    val limit: Int = 10,
    val skip: Int = 0,
    val orderBy: String = "-createdAt",
    val filter: TicketFilter = TicketFilter()
)
