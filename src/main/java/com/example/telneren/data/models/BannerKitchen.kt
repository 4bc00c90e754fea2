/*
 * Serializable data holder with one optional object identifier, null by default.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class BannerKitchen(
    val objectId:String?=null,
)
