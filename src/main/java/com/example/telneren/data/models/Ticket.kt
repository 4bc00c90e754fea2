/*
 * Holds one ticket record: required title, description, status and type text, plus an optional
 * order reference, admin reply and timestamp strings.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * The kotlinx serializer requires the fields without defaults, while the nullable ones may be
 * absent from the input and then decode as null.
 */
@Serializable
data class Ticket(
    val objectId: String,
    val title: String,
    val description: String,
    val status: String,
    val type: String,
    val order: TicketOrderRef? = null,
    val adminReply: String? = null,
    val adminReplyAt: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
