/*
 * Wraps one required kitchen id string in a kotlinx-serializable object.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class KitchenByIdRequest(
    val kitchenId: String
)
