/*
 * Holds optional paging counts; any field absent from the input decodes as null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SavedMeta(
    val total: Int? = null,
    val limit: Int? = null,
    val skip: Int? = null,
    val page: Int? = null
)
