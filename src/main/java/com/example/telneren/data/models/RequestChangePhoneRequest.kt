package com.example.telneren.data.models

import kotlinx.serialization.Serializable

// ============================================
// PHONE CHANGE MODELS
// ============================================

@Serializable
data class RequestChangePhoneRequest(
    val newPhoneNumber: String,
    val newCountryCode: String = "963"
)
