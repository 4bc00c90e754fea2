/*
 * Sends support-ticket requests as JSON POST calls through the injected Ktor client and decodes
 * each reply into its matching response model.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.CreateTicketApiResponse
import com.example.telneren.data.models.CreateTicketRequest
import com.example.telneren.data.models.TicketListApiResponse
import com.example.telneren.data.models.TicketListRequest
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SupportApi(private val client: HttpClient) {

    suspend fun getTicketList(request: TicketListRequest): TicketListApiResponse {
        return client.post(Endpoints.GET_TICKET_LIST) {
            // Marking the body as JSON lets the client's serialization plugin encode the request
            // object; without such a plugin, setBody cannot send this type.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /**
     * The same pattern as the ticket list: body() picks its decoding target from the declared
     * return type.
     */
    suspend fun createTicket(request: CreateTicketRequest): CreateTicketApiResponse {
        return client.post(Endpoints.CREATE_TICKET) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }
}
