/*
 * Asks MobileAppVersionApi for the newest active version for the given platform and current
 * version and build. It prints a trace line to stdout with either the parsed response or the
 * thrown exception. A result succeeds only when the code is 1 and data is present. Otherwise the
 * failure carries the server's message, or "error_load_failed" when there is none.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.api.MobileAppVersionApi
import com.example.telneren.data.models.MobileAppVersionData
import com.example.telneren.data.models.MobileAppVersionRequest

class MobileAppVersionRepository(
    private val api: MobileAppVersionApi
) {

    suspend fun getLatestVersion(
        currentVersionNumber: String,
        currentBuildNumber: Int,
        platform: String = "android"
    ): Result<MobileAppVersionData> {
        return try {
            val response = api.getLatestVersion(
                MobileAppVersionRequest(
                    platform = platform,
                    currentVersionNumber = currentVersionNumber,
                    currentBuildNumber = currentBuildNumber,
                    activeOnly = true
                )
            )
            println(
                "APP_UPDATE_TRACE | Parsed response | resultCode=${response.result.code} | hasData=${response.result.data != null} | updateAvailable=${response.result.data?.updateAvailable} | message=${response.result.message}"
            )
            // Code 1 with null data still counts as a failure, so callers never get a success
            // without version data.
            if (response.result.code == 1 && response.result.data != null) {
                Result.success(response.result.data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_load_failed"))
            }
        } catch (e: Exception) {
            // A thrown exception is logged here and passed through unchanged inside the failure.
            println("APP_UPDATE_TRACE | Repository failure | type=${e::class.simpleName} | message=${e.message}")
            Result.failure(e)
        }
    }
}
