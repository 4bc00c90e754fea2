/*
 * Wraps the address list payload in a serializable top-level object under a single result field.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AddressListApiResponse(
    val result: AddressListResult
)
