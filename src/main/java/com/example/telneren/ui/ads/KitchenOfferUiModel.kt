package com.example.telneren.ui.ads

import com.example.telneren.data.models.Banner
import com.example.telneren.data.models.Kitchen

// Pairs a Banner with the Kitchen it belongs to, if any.
internal data class KitchenOfferUiModel(
    val banner: Banner,
    val kitchen: Kitchen?
)
