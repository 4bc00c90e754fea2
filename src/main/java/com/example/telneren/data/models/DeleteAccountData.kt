/*
 * Serializable account record: id, active flag, and an optional deletedAt that defaults to null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAccountData(
    val objectId: String,
    val active: Boolean,
    val deletedAt: ParseDateWrapper? = null
)
