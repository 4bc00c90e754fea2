/*
 * Holds a status code with optional addresses, meta and message; when absent from decoded input,
 * data becomes an empty list and meta and message become null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AddressListResult(
    val code: Int,
    val data: List<Address> = emptyList(),
    val meta: AddressMeta? = null,
    val message: String? = null
)
