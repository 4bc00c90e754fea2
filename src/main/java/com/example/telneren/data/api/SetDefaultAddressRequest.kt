/*
 * Serializable request body that carries a single address id as a string.
 */
package com.example.telneren.data.api

import kotlinx.serialization.Serializable

@Serializable
data class SetDefaultAddressRequest(val addressId: String)
