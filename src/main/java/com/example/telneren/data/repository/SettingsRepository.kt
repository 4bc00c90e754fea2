/*
 * Fetches system settings: result code 1 gives success with the response data, any other code
 * gives a failure with the server message or "error_load_failed", and any thrown Exception gives a
 * failure.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.api.SettingsApi
import com.example.telneren.data.models.SettingsData

/**
 * مستودع الإعدادات.
 * يستقبل [SettingsApi] عبر الحقن.
 */
class SettingsRepository(
    private val api: SettingsApi
) {
    /**
     * جلب جميع إعدادات النظام.
     */
    suspend fun getSettings(): Result<SettingsData> {
        return try {
            val response = api.getSettings()
            if (response.result.code == 1) {
                Result.success(response.result.data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_load_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
