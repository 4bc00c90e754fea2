/*
 * Fetches meal data over HTTP: each suspend method of MealApi POSTs a request object through the
 * injected Ktor client and decodes the reply into a response model, with bare meal ids first
 * wrapped in a file-private request class.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.DiscountedMealsRequest
import com.example.telneren.data.models.MealDetailApiResponse
import com.example.telneren.data.models.MealListApiResponse
import com.example.telneren.data.models.MealListRequest
import com.example.telneren.data.network.ApiConfig
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import kotlinx.serialization.Serializable

class MealApi(private val client: HttpClient) {
suspend fun getMealList(request: MealListRequest): MealListApiResponse {
        // Writes host, URL, endpoint and kitchen id to standard output on every call, before the
        // request is sent.
        println("===================================")
        println("BASE_HOST = ${ApiConfig.BASE_HOST}")
        println("BASE_URL  = ${ApiConfig.BASE_URL}")
        println("ENDPOINT  = ${Endpoints.GET_MEAL_LIST}")
        println("KitchenId = ${request.filter.kitchenId}")
        println("===================================")

        return client.post {
            url(Endpoints.GET_MEAL_LIST)
            setBody(request)
        }.body()
    }

    suspend fun getDiscountedMeals(request: DiscountedMealsRequest): MealListApiResponse {
        return client.post(Endpoints.GET_DISCOUNTED_MEALS) {
            setBody(request)
        }.body()
    }

    suspend fun getMealById(mealId: String): MealDetailApiResponse {
        return client.post(Endpoints.GET_MEAL_BY_ID) {
            // The id travels in the POST body, not the URL.
            setBody(MealByIdRequest(mealId))
        }.body()
    }



}

/**
 * Private to this file, so only getMealById builds it; it serializes to an object with a single
 * mealId field.
 */
@Serializable
private data class MealByIdRequest(
    val mealId: String
)
