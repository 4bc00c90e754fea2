/*
 * Serializable wrapper around a notification history result; result has no default, so decoding
 * fails when it is missing.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class NotificationHistoryResponse(
    val result: NotificationHistoryResult
)
