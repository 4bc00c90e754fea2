package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Weekly schedule keyed by lower-case weekday; a missing day means closed that day.
 */
@Serializable
data class OpeningHours(
    val monday: DayHours? = null,
    val tuesday: DayHours? = null,
    val wednesday: DayHours? = null,
    val thursday: DayHours? = null,
    val friday: DayHours? = null,
    val saturday: DayHours? = null,
    val sunday: DayHours? = null
)
