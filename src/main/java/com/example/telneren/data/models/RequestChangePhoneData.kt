/*
 * Carries an optional message for a phone change; when the field is absent, it stays null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RequestChangePhoneData(
    val message: String? = null
)
