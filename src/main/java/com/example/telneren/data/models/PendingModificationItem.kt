package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * One pending modification with its order; either part may be absent.
 */
@Serializable
data class PendingModificationItem(
    val modification: OrderModification? = null,
    val order: OrderModificationOrder? = null
)
