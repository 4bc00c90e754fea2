/*
 * Wraps the order modification endpoints so that each call returns a Result instead of throwing. A
 * result code of 1 counts as success, and any other code becomes a failure carrying the server
 * message or a fallback string for that action. Exceptions from the call are returned as failures.
 * Accept and reject use the same endpoint and differ only in the action string they send.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.api.OrderModificationApi
import com.example.telneren.data.models.OrderModificationDetailsData
import com.example.telneren.data.models.PendingModificationItem

class OrderModificationRepository(private val api: OrderModificationApi) {

    suspend fun getOrderModificationDetails(orderId: String): Result<OrderModificationDetailsData> {
        return try {
            val response = api.getOrderModificationDetails(orderId)
            // Details are a failure when the code is 1 but the data is null, a check the other
            // methods do not make.
            if (response.result.code == 1 && response.result.data != null) {
                Result.success(response.result.data)
            } else {
                Result.failure(Exception(response.result.message ?: "modification_error_load"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun acceptModification(modificationId: String): Result<Unit> {
        return try {
            val response = api.respondToOrderModification(modificationId, "accept")
            if (response.result.code == 1) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.result.message ?: "error_modification_accept"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun rejectModification(modificationId: String): Result<Unit> {
        return try {
            val response = api.respondToOrderModification(modificationId, "reject")
            if (response.result.code == 1) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.result.message ?: "error_modification_reject"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Both limit and skip go to the server unchanged, so by default this asks for the first 20
     * items.
     */
    suspend fun getMyPendingModifications(limit: Int = 20, skip: Int = 0): Result<List<PendingModificationItem>> {
        return try {
            val response = api.getMyPendingModifications(limit, skip)
            if (response.result.code == 1) {
                Result.success(response.result.data)
            } else {
                Result.failure(Exception(response.result.message ?: "modification_error_load"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
