/*
 * Serializable ticket-creation result with a code; absent data or message fields decode to null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateTicketResult(
    val code: Int,
    val data: Ticket? = null,
    val message: String? = null
)
