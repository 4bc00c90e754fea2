/*
 * Serializable reference holding an object id plus an optional class name that stays null when
 * omitted.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TicketOrderRef(
    val objectId: String,
    val className: String? = null
)
