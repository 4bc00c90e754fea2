/*
 * Models user-facing text as a string key, literal text, or a server message paired with a key to
 * fall back on, and maps exceptions into it.
 */
package com.example.telneren.utils

/** Text resolved to the current locale at the UI layer. */
sealed class UiText {
    data class Key(val key: String) : UiText()

    data class Raw(val value: String) : UiText()

    data class ServerKey(val serverMsg: String, val fallbackKey: String) : UiText()
}

fun Throwable.toUiText(fallbackKey: String = "error_unexpected"): UiText {
    val message = this.message
    return when {
        // A maintenance message takes priority over showing raw text; otherwise any non-blank
        // message is kept alongside the fallback key.
        isServerMaintenanceMessage(message) -> UiText.Key("error_server_maintenance")
        !message.isNullOrBlank() -> UiText.ServerKey(message, fallbackKey)
        else -> UiText.Key(fallbackKey)
    }
}
