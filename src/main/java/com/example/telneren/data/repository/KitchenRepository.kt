/*
 * Wraps the kitchen API calls in Result values, so callers get failures instead of thrown
 * exceptions or raw response envelopes. A response counts as successful only when its result code
 * is 1. Any other code becomes a failure carrying a fixed message key, and a thrown exception
 * becomes a failure carrying that exception. The list call also reorders the returned kitchens and
 * copies the paging metadata into a KitchenPage.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.api.KitchenApi
import com.example.telneren.data.models.Kitchen
import com.example.telneren.data.models.KitchenByIdApiResponse
import com.example.telneren.data.models.KitchenDetail
import com.example.telneren.data.models.KitchenEqualTo
import com.example.telneren.data.models.KitchenListApiResponse
import com.example.telneren.data.models.KitchenListRequest

class KitchenRepository(private val api: KitchenApi) {

    /**
     * Lấy danh sách bếp có phân trang
     * @param kitchenClassificationId ID của classification
     * @param limit Số lượng item mỗi lần request
     * @param skip Vị trí bắt đầu (offset)
     */
    suspend fun getKitchenList(
        kitchenClassificationId: String = "",
        limit: Int = 10,
        skip: Int = 0
    ): Result<KitchenPage> {
        return try {
            // The request always filters to active kitchens, and an empty classification id is
            // sent unchanged.
            val response = api.getKitchenList(
                KitchenListRequest(
                    limit = limit,
                    skip = skip,
                    "sortOrder",
                    equalTo = KitchenEqualTo(isActive = true),
                    kitchenClassification = kitchenClassificationId
                )
            )
            if (response.result.code == 1) {
                // Kitchens with a sortOrder come first in ascending order and those without one go
                // last, so orders 3, null, 1 become 1, 3, null.
                val sortedData = response.result.data.sortedWith(
                    compareBy<Kitchen> { it.sortOrder == null }.thenBy { it.sortOrder }
                )
                // Total, limit and skip come from the server's meta, not from this call's
                // arguments.
                Result.success(
                    KitchenPage(
                        kitchens = sortedData,
                        total = response.result.meta.total,
                        limit = response.result.meta.limit,
                        skip = response.result.meta.skip
                    )
                )
            } else {
                Result.failure(Exception("error_load_failed"))
            }
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    suspend fun getKitchenById(kitchenId: String): Result<KitchenDetail> {
        return try {
            val response = api.getKitchenById(kitchenId)
            if (response.result.code == 1) {
                Result.success(response.result.data)
            } else {
                Result.failure(Exception("error_load_kitchen"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
