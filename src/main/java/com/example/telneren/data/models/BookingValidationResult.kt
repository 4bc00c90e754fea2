/*
 * Outcome of a booking check: either Valid or Invalid with a reason message.
 */
package com.example.telneren.data.models

sealed class BookingValidationResult {
    object Valid : BookingValidationResult()
    data class Invalid(val reason: String) : BookingValidationResult()
}
