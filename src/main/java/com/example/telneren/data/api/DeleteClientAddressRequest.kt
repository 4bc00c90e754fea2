/*
 * Wraps one address id string for kotlinx.serialization encoding and decoding.
 */
package com.example.telneren.data.api

import kotlinx.serialization.Serializable

@Serializable data class DeleteClientAddressRequest(val addressId: String)
