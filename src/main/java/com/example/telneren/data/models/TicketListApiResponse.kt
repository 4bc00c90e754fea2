/*
 * Serializable response model that holds the ticket list payload under a single result field.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TicketListApiResponse(val result: TicketListResult)
