package com.example.telneren.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ───── RESPONSES ───────────────────────────────────────────────────────────────

@Serializable
data class UpdateOrderStatusResponse(
    @SerialName("result") val result: UpdateOrderStatusResult
)
