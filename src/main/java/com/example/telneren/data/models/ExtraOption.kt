/*
 * Serializable record pairing an option's objectId and name with its price.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ExtraOption(val objectId: String, val name: String, val price: Double)
