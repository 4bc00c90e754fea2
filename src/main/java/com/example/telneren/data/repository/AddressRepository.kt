/*
 * Wraps each address endpoint of AddressApi in a suspend call that returns a Kotlin Result instead
 * of throwing. Every method sends one request and treats a result code of 1 as success. Otherwise
 * it builds a failure whose message is the server's message, or a fixed fallback string when that
 * message is null. Exceptions thrown while building or sending a request are caught and returned
 * as failures, so callers only need to inspect the Result. The class holds no state besides the
 * API, so its methods can be called in any order.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.api.AddClientAddressRequest
import com.example.telneren.data.api.AddressApi
import com.example.telneren.data.api.UpdateClientAddressRequest
import com.example.telneren.data.models.Address
import com.example.telneren.data.models.AddressApiResponse
import com.example.telneren.data.models.AddressListApiResponse

class AddressRepository(
    private val addressApi: AddressApi
) {

    /**
     * The limit and skip values are passed to the API unchanged, and the defaults request the
     * first 20 entries. Success here depends only on code 1; unlike the single-address calls, the
     * data is not checked for null.
     */
    suspend fun getMyAddressList(limit: Int = 20, skip: Int = 0): Result<List<Address>> {
        return try {
            val response = addressApi.getMyAddressList(limit, skip)
            if (response.result.code == 1) {
                Result.success(response.result.data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_load_failed"))
            }
        } catch (e: Exception) {
            // Whatever the API call throws becomes the failure's exception unchanged, so callers
            // see the original error type rather than a wrapped message.
            Result.failure(e)
        }
    }

    suspend fun getMyDefaultAddress(): Result<Address> {
        return try {
            val response = addressApi.getMyDefaultAddress()
            // The local copy is the value the null check below tests and the value returned on
            // success.
            val data = response.result.data
            // Success needs both code 1 and a non-null address. A response with code 1 but no data
            // still becomes a failure, carrying the server message or the fallback.
            if (response.result.code == 1 && data != null) {
                Result.success(data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_load_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * On success the result is the address the server sends back, not one looked up locally by
     * addressId.
     */
    suspend fun setMyDefaultAddress(addressId: String): Result<Address> {
        return try {
            val response = addressApi.setMyDefaultAddress(addressId)
            if (response.result.code == 1 && response.result.data != null) {
                Result.success(response.result.data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_update_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * image and addressName default to empty strings, so callers may omit them.
     */
    suspend fun addClientAddress(
        longitude: Double,
        latitude: Double,
        address: String,
        street: String,
        floor: Int,
        addressDetails: String,
        type: String,
        image: String = "",
        addressName: String = ""
    ): Result<Address> {
        return try {
            // The camel-case addressDetails argument maps onto the request's address_details
            // field; the other arguments keep their names.
            val request = AddClientAddressRequest(
                longitude = longitude,
                latitude = latitude,
                address = address,
                street = street,
                floor = floor,
                address_details = addressDetails,
                addressName = addressName,
                type = type,
                image = image
            )
            val response = addressApi.addClientAddress(request)
            if (response.result.code == 1 && response.result.data != null) {
                Result.success(response.result.data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_create_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Takes the same fields as addClientAddress plus addressId, which the request carries to name
     * the stored address being replaced.
     */
    suspend fun updateClientAddress(
        addressId: String,
        longitude: Double,
        latitude: Double,
        address: String,
        street: String,
        floor: Int,
        addressDetails: String,
        type: String,
        image: String = "",
        addressName: String = ""
    ): Result<Address> {
        return try {
            val request = UpdateClientAddressRequest(
                addressId = addressId,
                longitude = longitude,
                latitude = latitude,
                address = address,
                street = street,
                floor = floor,
                address_details = addressDetails,
                addressName = addressName,
                type = type,
                image = image
            )
            val response = addressApi.updateClientAddress(request)
            if (response.result.code == 1 && response.result.data != null) {
                Result.success(response.result.data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_update_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun deleteClientAddress(addressId: String): Result<Unit> {
        return try {
            val response = addressApi.deleteClientAddress(addressId)
            // Only the result code is checked here. Any data in the response is ignored, and
            // success carries Unit.
            if (response.result.code == 1) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.result.message ?: "error_delete_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
