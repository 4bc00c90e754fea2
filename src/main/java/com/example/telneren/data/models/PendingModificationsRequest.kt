/*
 * Serializable paging request; omitted fields default to twenty items starting at offset zero.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PendingModificationsRequest(
    val limit: Int = 20,
    val skip: Int = 0
)
