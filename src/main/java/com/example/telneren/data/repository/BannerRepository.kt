package com.example.telneren.data.repository

import com.example.telneren.data.api.BannerApi
import com.example.telneren.data.models.Banner
import com.example.telneren.data.models.HomeSlidesEqualTo
import com.example.telneren.data.models.HomeSlidesListRequest

/**
 * Banner/Slides Repository
 * Handles all banner and slides-related API calls and business logic
 */
class BannerRepository(private val bannerApi: BannerApi) {

    /**
     * Get home screen banner slides
     *
     * @param filter List of filter types (default: ["meals", "kitchens"])
     * @return Result containing list of active banners or error
     */
    suspend fun getHomeSlides(
        filter: List<String> = listOf("meals", "kitchens")
    ): Result<List<Banner>> {
        return try {
            // The server is asked for active slides of the given types only, yet results are
            // filtered again below.
            val request = HomeSlidesListRequest(
                equalTo = HomeSlidesEqualTo(active = true),
                filter = filter
            )

            val response = bannerApi.getHomeSlides(request)

            // Only code 1 counts as success; any other code yields a failure with a fixed key,
            // even when data came back.
            if (response.result.code == 1) {
                // Filter only active banners and return
                val activeBanners = response.result.data.filter { it.active }
                Result.success(activeBanners)
            } else {
                Result.failure(Exception("error_load_failed"))
            }

        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
