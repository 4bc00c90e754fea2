/*
 * Sends the order-related requests through a shared Ktor HttpClient. Each suspend method posts one
 * request object as JSON to a fixed path from Endpoints and decodes the reply into the matching
 * response type. The class holds no state besides the client, so the calls are independent and can
 * be made in any order. History, order lookup and image lookup are also sent as POST requests with
 * a JSON body.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.CalculateDeliveryFeeRequest
import com.example.telneren.data.models.CalculateDeliveryFeeResponse
import com.example.telneren.data.models.CheckCouponRequest
import com.example.telneren.data.models.CheckCouponResponse
import com.example.telneren.data.models.CreateOrderRequest
import com.example.telneren.data.models.CreateOrderResponse
import com.example.telneren.data.models.ImageByIdRequest
import com.example.telneren.data.models.ImageByIdResponse
import com.example.telneren.data.models.OrderByIdRequest
import com.example.telneren.data.models.OrderByIdResponse
import com.example.telneren.data.models.OrderHistoryRequest
import com.example.telneren.data.models.OrderHistoryResponse
import com.example.telneren.data.models.UpdateOrderStatusRequest
import com.example.telneren.data.models.UpdateOrderStatusResponse
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * The client is passed in, so its plugins and defaults come from the caller; this class adds only
 * the path, the content type and the body.
 */
class OrderApi(private val client: HttpClient) {

    /**
     * Create a new order
     */
    suspend fun createOrder(request: CreateOrderRequest): CreateOrderResponse {
        // body() is generic, and its target type is inferred from the declared return type, so
        // changing that type changes how the reply is decoded; a reply that cannot be converted
        // makes the call throw.
        return client.post(Endpoints.CREATE_ORDER) {
            // The JSON content type is set before the body so that content negotiation can choose
            // a JSON serializer for the request object.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /**
     * Check coupon validity
     */
    suspend fun checkCoupon(request: CheckCouponRequest): CheckCouponResponse {
        return client.post(Endpoints.CHECK_COUPON) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /**
     * Calculate delivery fee
     */
    suspend fun calculateDeliveryFee(request: CalculateDeliveryFeeRequest): CalculateDeliveryFeeResponse {
        return client.post(Endpoints.CALCULATE_DELIVERY_FEE) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /**
     * Get order history
     */
    suspend fun getOrderHistory(request: OrderHistoryRequest): OrderHistoryResponse {
        return client.post(Endpoints.GET_ORDER_HISTORY) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /**
     * Get order details by ID
     */
    suspend fun getOrderById(request: OrderByIdRequest): OrderByIdResponse {
        return client.post(Endpoints.GET_ORDER_BY_ID) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /**
     * Update order status
     */
    suspend fun updateOrderStatus(request: UpdateOrderStatusRequest): UpdateOrderStatusResponse {
        return client.post(Endpoints.UPDATE_ORDER_STATUS) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /**
     * Get image by ID
     */
    suspend fun getImageById(imageId: String): ImageByIdResponse {
        // Unlike the other methods, this one takes the raw id and wraps it in ImageByIdRequest
        // itself.
        return client.post(Endpoints.GET_IMAGE_BY_ID) {
            contentType(ContentType.Application.Json)
            setBody(ImageByIdRequest(imageId))
        }.body()
    }
}
