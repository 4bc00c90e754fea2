/*
 * Serializable filter with a single flag, active, which defaults to true when not given.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class HomeSlidesEqualTo(
    val active: Boolean = true
)
