/*
 * Serializable envelope whose single result field carries the order lookup outcome.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderByIdResponse(val result: OrderByIdResult)
