/*
 * Serializable wrapper whose single required result field carries a CreateTicketResult.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateTicketApiResponse(
    val result: CreateTicketResult
)
