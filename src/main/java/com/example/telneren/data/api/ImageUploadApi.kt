/*
 * Wraps a base64 image string in the upload request models, posts it as JSON through the injected
 * client, and decodes the server's reply into an UploadImageResponse.
 */
package com.example.telneren.data.api

import com.example.telneren.data.models.FileData
import com.example.telneren.data.models.UploadImageRequest
import com.example.telneren.data.models.UploadImageResponse
import com.example.telneren.data.network.Endpoints
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class ImageUploadApi(private val client: HttpClient) {

    suspend fun uploadImage(
        base64: String,
        imageName: String = "photo.jpg",
        mimeType: String = "image/jpeg"
    ): UploadImageResponse {

        // imageName fills both the top-level name and FileData's originalName, so the caller
        // supplies it once. Without arguments it defaults to "photo.jpg" with mimeType
        // "image/jpeg".
        val requestBody = UploadImageRequest(
            imageName = imageName,
            fileData = FileData(
                base64 = base64,
                mimeType = mimeType,
                originalName = imageName
            )
        )

        val response = client.post(Endpoints.UPLOAD_IMAGE) {
            contentType(ContentType.Application.Json)
            setBody(requestBody)
        }

        return response.body()
    }
}
