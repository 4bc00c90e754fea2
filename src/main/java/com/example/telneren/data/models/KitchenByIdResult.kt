/*
 * Models a serializable response holding a code, a KitchenDetail payload and a message.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class KitchenByIdResult(
    val code: Int,
    val data: KitchenDetail,
    val message: String? = null
)
