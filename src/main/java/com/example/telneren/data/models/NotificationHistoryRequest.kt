/*
 * Serializable paging parameters for notification history; omitted fields default to a limit of 20
 * and a skip of 0.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class NotificationHistoryRequest(
    val limit: Int = 20,
    val skip: Int = 0
)
