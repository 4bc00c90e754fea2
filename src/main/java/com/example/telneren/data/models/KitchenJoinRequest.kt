package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Request model for joining a kitchen
 */
@Serializable
data class KitchenJoinRequest(
    val requestData: KitchenJoinParams
)
