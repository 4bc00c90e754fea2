package com.example.telneren.utils

/** Detects bad-gateway responses and nginx HTML error pages in a message. */
fun isServerMaintenanceMessage(message: String?): Boolean {
    if (message.isNullOrBlank()) return false
    val lower = message.trim().lowercase()
    // Case-insensitive after trimming; any "502" substring counts, including inside longer
    // numbers.
    val isBadGateway = lower.contains("bad gateway") || lower.contains("502")
    val looksLikeNginxHtml = (lower.contains("<html") || lower.contains("<!doctype html")) &&
        lower.contains("nginx")
    return isBadGateway || looksLikeNginxHtml
}
