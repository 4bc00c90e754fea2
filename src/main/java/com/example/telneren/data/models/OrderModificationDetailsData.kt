/*
 * Pairs an OrderModification with an OrderModificationOrder in one kotlinx-serializable value.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderModificationDetailsData(
    val modification: OrderModification,
    val order: OrderModificationOrder
)
