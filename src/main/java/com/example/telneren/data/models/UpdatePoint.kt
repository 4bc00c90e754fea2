/*
 * Deserializes an update entry whose body may arrive under either of two JSON keys.
 */
package com.example.telneren.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdatePoint(
    val title: String? = null,
    val content: String? = null,
    @SerialName("conent") val typoContent: String? = null
) {
    val displayContent: String? get() {
        return when {
            // Non-blank content wins over typoContent; if both are blank or null, the result is
            // null.
            !content.isNullOrBlank() -> content
            !typoContent.isNullOrBlank() -> typoContent
            else -> null
        }
    }
}
