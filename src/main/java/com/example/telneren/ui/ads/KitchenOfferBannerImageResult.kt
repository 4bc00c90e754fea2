package com.example.telneren.ui.ads

import com.example.telneren.data.repository.OrderRepository

/**
 * Loads the banner image for the given object id from the repository.
 */
internal suspend fun loadKitchenOfferBannerImage(
    repository: OrderRepository,
    imageObjectId: String,
): Result<String> = repository.getImageById(imageObjectId)
