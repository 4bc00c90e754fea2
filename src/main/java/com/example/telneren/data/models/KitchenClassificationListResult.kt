/*
 * Serializable response pairing a status code with kitchen classifications and their list
 * metadata.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class KitchenClassificationListResult(
    val code: Int,
    val data: List<KitchenClassification>,
    val meta: KitchenClassificationListMeta
)
