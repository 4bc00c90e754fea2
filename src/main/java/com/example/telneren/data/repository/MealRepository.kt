/*
 * Wraps MealApi calls in Result values. A response whose code is not 1 becomes a failure with
 * "error_load_failed", and any thrown exception becomes a failure carrying that exception.
 * getMealList pages through the API, collecting meals into an insertion-ordered map keyed by
 * objectId. getDiscountedMeals and getMealById each send a single request.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.api.MealApi
import com.example.telneren.data.models.DiscountedMealsRequest
import com.example.telneren.data.models.Meal
import com.example.telneren.data.models.MealDetail
import com.example.telneren.data.models.MealFilter
import com.example.telneren.data.models.MealListRequest

/**
 * Repository for meal-related data operations
 */
class MealRepository(private val api: MealApi) {

    /**
     * Get list of meals with filter and pagination
     */
    suspend fun getMealList(
        kitchenId: String?,
        mealTypeId: String? = null,
        search: String? = "",
        limit: Int = 20,
        orderBy: String? = "-createdAt"
    ): Result<List<Meal>> {
        return try {
            // A limit of zero or less becomes 1, so each request asks for at least one item and
            // the full-page check below can still pass.
            val pageSize = limit.coerceAtLeast(1)
            // Keyed by objectId in insertion order: a repeated id replaces the stored meal but
            // keeps its first position in the returned list.
            val allMeals = linkedMapOf<String, Meal>()
            var skip = 0
            var hasNextPage = true

            while (hasNextPage) {
                val request = MealListRequest(
                    limit = pageSize,
                    skip = skip,
                    orderBy = orderBy ?: "-createdAt",
                    equalTo = mapOf("active" to true),
                    search = search.orEmpty(),
                    filter = MealFilter(kitchenId = kitchenId, mealType = mealTypeId)
                )

                val response = api.getMealList(request)
                if (response.result.code != 1) {
                    // A failing code on any page discards the meals already collected from earlier
                    // pages.
                    return Result.failure(Exception("error_load_failed"))
                } else {
                    val responseData = response.result.data
                    val totalBeforePage = allMeals.size

                    // Keep only meals not explicitly marked inactive, de-duplicated by id
                    responseData
                        .asSequence()
                        .filter { it.active != false }
                        .forEach { allMeals[it.objectId] = it }

                    // With no meta this is false, so paging relies on the other stop conditions.
                    // Example: skip 40, page of 20, total 55 gives 60 >= 55, which stops the loop.
                    val reachedTotal = response.result.meta?.let { meta ->
                        (skip + responseData.size) >= meta.total
                    } == true

                    // A non-empty page that adds nothing new ends the pagination
                    val contributedNewItems = !(responseData.isNotEmpty() && allMeals.size == totalBeforePage)
                    // Paging continues only after a full page that neither reached the total nor
                    // added a new id. With pageSize 20, a page of 15 stops the loop, and so does
                    // an empty page.
                    hasNextPage = responseData.size >= pageSize && !reachedTotal && contributedNewItems

                    // Advances by the raw page size, counting inactive and duplicate rows too, so
                    // the offset follows the server's list.
                    skip += responseData.size
                }
            }

            Result.success(allMeals.values.toList())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getDiscountedMeals(limit: Int = 50): Result<List<Meal>> {
        return try {
            val request = DiscountedMealsRequest(limit = limit)
            val response = api.getDiscountedMeals(request)

            if (response.result.code != 1) {
                Result.failure(Exception("error_load_failed"))
            } else {
                Result.success(
                    response.result.data
                        .filter { it.active != false && it.haveDiscount != false }
                )
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Get meal details by ID
     */
    suspend fun getMealById(mealId: String): Result<MealDetail> {
        return try {
            val response = api.getMealById(mealId)
            if (response.result.code != 1) {
                Result.failure(Exception("error_load_failed"))
            } else {
                Result.success(response.result.data)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
