package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * The user returned by login, register and OTP calls; only objectId is read.
 */
@Serializable
data class Admin(
    val objectId: String? = null
)
