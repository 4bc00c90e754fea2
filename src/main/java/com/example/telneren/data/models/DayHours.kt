/*
 * Serializable opening hours for one day; missing fields decode as "00:00" and not off.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class DayHours(
    val open: String = "00:00",
    val close: String = "00:00",
    val isOff: Boolean = false
)
