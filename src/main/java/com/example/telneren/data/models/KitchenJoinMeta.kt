/*
 * Paging counts for the list response; each field is optional and becomes null when its key is
 * missing.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class KitchenJoinMeta(
    val total: Int? = null,
    val limit: Int? = null,
    val skip: Int? = null,
    val page: Int? = null
)
