/*
 * Serializable response whose result field has no default, so decoding fails when it is absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class HomeSlidesListApiResponse(
    val result: HomeResult
)
