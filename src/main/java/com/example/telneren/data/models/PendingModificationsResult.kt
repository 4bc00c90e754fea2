/*
 * Serializable result requiring a code; absent data decodes as empty, absent message as null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PendingModificationsResult(
    val code: Int,
    val data: List<PendingModificationItem> = emptyList(),
    val message: String? = null
)
