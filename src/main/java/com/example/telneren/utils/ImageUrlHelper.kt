/*
 * Points image URLs from the API host at the image base URL and makes every remaining link https.
 */
package com.example.telneren.utils

import com.example.telneren.data.network.ApiConfig

fun String?.fixImageUrl(): String? {
    if (isNullOrBlank()) return null

    val imageBaseUrl = ApiConfig.IMAGE_BASE_URL

    return this
        .replace("http://api.service.example", imageBaseUrl)
        .replace("https://api.service.example", imageBaseUrl)
        .replace("http://", "https://")
}
