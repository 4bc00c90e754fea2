/*
 * Wraps each remote order call in a Kotlin Result. Each method builds a request model from plain
 * arguments, calls OrderApi and turns the response envelope into success or failure. Every method
 * treats result.code == 1 as success, and those that return a payload also require non-null data.
 * Other outcomes become failures carrying the server message, or a fixed fallback key when the
 * message is null. Any Exception thrown by the call is caught and returned as a failure, and no
 * state is kept between calls, so they may run in any order.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.api.OrderApi
import com.example.telneren.data.models.CalculateDeliveryFeeRequest
import com.example.telneren.data.models.CheckCouponData
import com.example.telneren.data.models.CheckCouponRequest
import com.example.telneren.data.models.CreateOrderRequest
import com.example.telneren.data.models.CreatedOrder
import com.example.telneren.data.models.DeliveryFeeData
import com.example.telneren.data.models.OrderByIdRequest
import com.example.telneren.data.models.OrderDetail
import com.example.telneren.data.models.OrderHistoryFilter
import com.example.telneren.data.models.OrderHistoryRequest
import com.example.telneren.data.models.OrderMeta
import com.example.telneren.data.models.OrderSummary
import com.example.telneren.data.models.UpdateOrderStatusRequest

/**
 * Holds only orderApi, so every method is independent of the others.
 */
class OrderRepository(private val orderApi: OrderApi) {

    suspend fun createOrder(request: CreateOrderRequest): Result<CreatedOrder> {
        return try {
            val response = orderApi.createOrder(request)
            val created = response.result.data
            // Both checks are needed: code 1 with null data still ends up in the failure branch
            // instead of returning a missing order.
            if (response.result.code == 1 && created != null) {
                Result.success(created)
            } else {
                // The fallback key becomes the exception message, so code 0 with a null message
                // yields Exception("error_create_order").
                Result.failure(Exception(response.result.message ?: "error_create_order"))
            }
        } catch (e: Exception) {
            // Exceptions thrown by orderApi are returned rather than rethrown, so callers only
            // need to inspect the Result.
            Result.failure(e)
        }
    }

    /**
     * The subtotal and the delivery fee are sent as separate amounts (subtotal and
     * deliveryFee), not as a single total.
     */
    suspend fun checkCoupon(
        code: String,
        kitchenId: String,
        subtotal: Double,
        deliveryFee: Double
    ): Result<CheckCouponData> {
        return try {
            // Arguments pass through unchanged; no check on the code or on negative amounts is
            // made here.
            val req = CheckCouponRequest(
                code = code,
                kitchenId = kitchenId,
                subtotal = subtotal,
                deliveryFee = deliveryFee
            )
            val response = orderApi.checkCoupon(req)
            val data = response.result.data
            if (response.result.code == 1 && data != null) {
                Result.success(data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_coupon_invalid"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun calculateDeliveryFee(
        kitchenId: String,
        clientLatitude: Double,
        clientLongitude: Double
    ): Result<DeliveryFeeData> {
        return try {
            // Coordinates are forwarded as given; the fee comes entirely from the server response.
            val req = CalculateDeliveryFeeRequest(
                kitchenId       = kitchenId,
                clientLatitude  = clientLatitude,
                clientLongitude = clientLongitude
            )
            val response = orderApi.calculateDeliveryFee(req)
            val data = response.result.data
            if (response.result.code == 1 && data != null) {
                Result.success(data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_delivery_fee_calc"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getOrderHistory(
        limit: Int = 10,
        skip: Int = 0,
        statusFilter: Int? = null,
        userId: String? = null
    ): Result<Pair<List<OrderSummary>, OrderMeta?>> {
        return try {
            // A null status or userId is placed in the filter as null; this method does not drop
            // or replace it.
            val filter = OrderHistoryFilter(
                status = statusFilter,
                userId = userId
            )
            // limit and skip page through history: the defaults return the first 10 orders, and
            // skip = 10 with limit = 10 asks for the next 10.
            val req = OrderHistoryRequest(limit = limit, skip = skip, filter = filter)
            val response = orderApi.getOrderHistory(req)
            // Only the code is checked here; data is paired as returned, and a null meta is passed
            // on unchanged.
            if (response.result.code == 1) {
                Result.success(Pair(response.result.data, response.result.meta))
            } else {
                Result.failure(Exception(response.result.message ?: "error_load_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getOrderById(orderId: String): Result<OrderDetail> {
        return try {
            // The id is wrapped in a request body, not sent as a bare argument as getImageById
            // does.
            val response = orderApi.getOrderById(OrderByIdRequest(orderId = orderId))
            val order = response.result.data
            if (response.result.code == 1 && order != null) {
                Result.success(order)
            } else {
                Result.failure(Exception(response.result.message ?: "error_load_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getImageById(imageId: String): Result<String> {
        return try {
            val response = orderApi.getImageById(imageId)
            val image = response.result.data
            if (response.result.code == 1 && image != null) {
                // Image URLs are always served over HTTPS
                Result.success(image.url.replace("http://", "https://"))
            } else {
                Result.failure(Exception(response.result.message ?: "error_load_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun cancelOrder(orderId: String): Result<Unit> {
        return try {
            // Status 7 marks the order as cancelled
            val response = orderApi.updateOrderStatus(
                UpdateOrderStatusRequest(orderId = orderId, status = 7)
            )
            // Any response data is ignored; success carries only Unit.
            if (response.result.code == 1) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.result.message ?: "error_update_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
