/*
 * Wraps the address endpoints as suspend calls on the injected HttpClient, each sent as POST,
 * reads included. Each method sets its endpoint URL, adds a JSON body where it has input, and
 * reads the reply into its declared response type via body(); no state is shared, so calls need no
 * order.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.AddressApiResponse
import com.example.telneren.data.models.AddressListApiResponse
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType

class AddressApi(
    private val client: HttpClient
) {
    /**
     * Offset paging: the defaults fetch entries 1 to 20, and skip = 20 fetches entries 21 to 40.
     */
    suspend fun getMyAddressList(limit: Int = 20, skip: Int = 0): AddressListApiResponse =
        client.post {
            url(Endpoints.GET_MY_ADDRESS_LIST)
            contentType(ContentType.Application.Json)
            setBody(PaginationRequest(limit = limit, skip = skip))
        }.body()

    /**
     * Sends no body, so no content type is set.
     */
    suspend fun getMyDefaultAddress(): AddressApiResponse =
        client.post { url(Endpoints.GET_MY_DEFAULT_ADDRESS) }.body()

    /**
     * The id travels as a field of a JSON request object.
     */
    suspend fun setMyDefaultAddress(addressId: String): AddressApiResponse =
        client.post {
            url(Endpoints.SET_MY_DEFAULT_ADDRESS)
            contentType(ContentType.Application.Json)
            setBody(SetDefaultAddressRequest(addressId = addressId))
        }.body()

    /**
     * The caller's request is sent as built, with no checks here.
     */
    suspend fun addClientAddress(request: AddClientAddressRequest?): AddressApiResponse =
        client.post {
            url(Endpoints.ADD_CLIENT_ADDRESS)
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    suspend fun updateClientAddress(request: UpdateClientAddressRequest?): AddressApiResponse =
        client.post {
            url(Endpoints.UPDATE_CLIENT_ADDRESS)
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    /**
     * The id is wrapped in a request object, as when setting the default.
     */
    suspend fun deleteClientAddress(addressId: String): AddressApiResponse =
        client.post {
            url(Endpoints.DELETE_CLIENT_ADDRESS)
            contentType(ContentType.Application.Json)
            setBody(DeleteClientAddressRequest(addressId = addressId))
        }.body()
}
