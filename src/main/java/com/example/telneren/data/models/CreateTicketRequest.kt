/*
 * Serializable wrapper that nests a single TicketData under the ticketData field.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateTicketRequest(
    val ticketData: TicketData
)
