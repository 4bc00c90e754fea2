package com.example.telneren.data.network

/**
 * Central API host configuration.
 */
object ApiConfig {
    const val BASE_SCHEME: String = "https"
    val BASE_HOST: String
        get() = platformBaseHost()
    /**
     * Must end with "/" because Endpoints appends function names directly to BASE_URL.
     */
    const val BASE_PATH: String = "/parse/functions/"

    // Remote API (match backend base URL)
    val BASE_URL: String
        get() = "$BASE_SCHEME://$BASE_HOST$BASE_PATH"

    // For image base (same host as API)
    val IMAGE_BASE_URL: String
        get() = "$BASE_SCHEME://$BASE_HOST"
}
