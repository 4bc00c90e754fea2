package com.example.telneren.data.models

import kotlinx.serialization.Serializable

// Profile Update models
@Serializable
data class UpdateProfileRequest(
    val firstName: String,
    val lastName: String
)
