/*
 * Serializable wrapper whose single required "result" field holds a DeleteAccountResult.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAccountResponse(
    val result: DeleteAccountResult
)
