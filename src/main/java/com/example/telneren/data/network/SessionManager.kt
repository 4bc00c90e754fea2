package com.example.telneren.data.network

import com.example.telneren.data.local.PrefManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Network-layer helper for clearing a rejected Parse session.
 */
object SessionManager {
    private val _expirationCount = MutableStateFlow(0L)
    val expirationCount: StateFlow<Long> = _expirationCount

    /**
     * Clears local auth only if [rejectedToken] is still the stored session token.
     * Prevents duplicate cleanup when several requests fail with the same stale session.
     */
    @Synchronized
    fun expireIfCurrent(rejectedToken: String): Boolean {
        val prefs = PrefManager()
        val current = prefs.getToken()?.trim().orEmpty()
        // With no stored token there is nothing to clear.
        if (current.isEmpty()) return false
        if (current != rejectedToken.trim()) return false
        prefs.clearAll()
        // This is a counter, not a flag, so every expiry emits a new value to collectors.
        _expirationCount.value += 1
        return true
    }
}
