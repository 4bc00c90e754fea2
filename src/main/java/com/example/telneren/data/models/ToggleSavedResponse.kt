/*
 * Serializable wrapper whose single result field nests a ToggleSavedResult object.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ToggleSavedResponse(
    val result: ToggleSavedResult
)
