package com.example.telneren.data.models

// Data class for register form
data class RegisterFormData(
    val firstName: String,
    val lastName: String,
    val phoneNumber: String,
    val password: String,
    val confirmPassword: String,
    val acceptTerms: Boolean,
    val countryCode: String
)
