package com.example.telneren.data.repository

import com.example.telneren.data.api.KitchenJoinApi
import com.example.telneren.data.models.KitchenJoinData
import com.example.telneren.data.models.KitchenJoinParams
import com.example.telneren.data.models.KitchenJoinRequest

/**
 * Repository for kitchen join requests
 */
class KitchenJoinRepository(
    private val api: KitchenJoinApi
) {
    
    /**
     * Submit a kitchen join request
     * 
     * @param kitchenName Name of the kitchen
     * @param address Address of the kitchen
     * @param orderType Type of orders
     * @param phoneNumber Contact phone number
     * @param notes Additional notes (can be empty string)
     * @return Result containing KitchenJoinData on success
     */
    suspend fun submitJoinRequest(
        kitchenName: String,
        address: String,
        orderType: String,
        phoneNumber: String,
        notes: String = ""
    ): Result<KitchenJoinData> {
        return try {
            val request = KitchenJoinRequest(
                requestData = KitchenJoinParams(
                    kitchenName = kitchenName,
                    address = address,
                    orderType = orderType,
                    phoneNumber = phoneNumber,
                    notes = notes
                )
            )
            
            val response = api.createKitchenJoinRequest(request)
            
            // A code of 1 with null data still counts as a failure, so success always carries
            // non-null KitchenJoinData.
            if (response.result.code == 1 && response.result.data != null) {
                Result.success(response.result.data)
            } else {
                // Falls back to "error_create_failed" when the server gives no message.
                Result.failure(Exception(response.result.message ?: "error_create_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
