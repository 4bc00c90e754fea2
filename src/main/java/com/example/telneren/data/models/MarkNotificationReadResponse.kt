/*
 * Wraps one MarkNotificationReadResult, serialized under the key result.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MarkNotificationReadResponse(val result: MarkNotificationReadResult)
