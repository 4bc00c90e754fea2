/*
 * Kitchen classifications are loaded and only those marked active are returned, as a Result whose
 * failure holds either the error_load_failed key or the thrown exception.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.api.KitchenClassificationApi
import com.example.telneren.data.models.KitchenClassification

/**
 * Repository for kitchen classifications/categories
 */
class KitchenClassificationRepository(
    private val api: KitchenClassificationApi
) {
    /**
     * Fetch all active kitchen classifications
     */
    suspend fun getKitchenClassifications(): Result<List<KitchenClassification>> {
        return try {
            val response = api.getKitchenClassifications()
            if (response.result.code == 1) {
                // Inactive entries are dropped here, so a successful empty list may mean every
                // returned entry was inactive.
                Result.success(response.result.data.filter { it.active })
            } else {
                Result.failure(Exception("error_load_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
