/*
 * Wraps the support API's ticket list and ticket creation calls, turning each server envelope into
 * a Kotlin Result. Listing reads the stored object id from PrefManager and sends it as the client
 * filter, while creation sends only the ticket fields. Both treat result code 1 as success and
 * turn any other code, or a thrown exception, into a failure.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.api.SupportApi
import com.example.telneren.data.local.PrefManager
import com.example.telneren.data.models.CreateTicketRequest
import com.example.telneren.data.models.Ticket
import com.example.telneren.data.models.TicketData
import com.example.telneren.data.models.TicketFilter
import com.example.telneren.data.models.TicketListRequest

class SupportRepository(
    private val api: SupportApi,
    private val prefManager: PrefManager = PrefManager()
) {
    suspend fun getTicketList(skip: Int = 0, limit: Int = 10): Result<List<Ticket>> {
        return try {
            // A null, empty or whitespace-only stored id fails before any network call; this
            // return leaves the whole function, not just the try block.
            val userId = prefManager.getObjectId()?.trim()?.takeIf { it.isNotEmpty() }
                ?: return Result.failure(Exception("user_id_not_found"))
            val response = api.getTicketList(
                TicketListRequest(
                    limit = limit,
                    skip = skip,
                    filter = TicketFilter(clientId = userId)
                )
            )
            // Any other code fails with the server message, or with the fallback key when the
            // message is null.
            if (response.result.code == 1) {
                Result.success(response.result.data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_load_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun createTicket(
        title: String,
        description: String,
        type: String,
        orderId: String? = null,
        mediaId: String? = null
    ): Result<Ticket> {
        return try {
            val response = api.createTicket(
                CreateTicketRequest(
                    ticketData = TicketData(
                        title = title,
                        description = description,
                        type = type,
                        orderId = orderId,
                        media = mediaId
                    )
                )
            )
            // Unlike the list call, a success code with null data still counts as a failure here.
            if (response.result.code == 1 && response.result.data != null) {
                Result.success(response.result.data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_create_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}
