/*
 * Shows a looping horizontal carousel of banners from the view model, with a dots indicator
 * beneath it. Banners are kept only if they have an image, have no coupon and pass the caller's
 * filter. Each index in a near-endless page range then maps back into that list by modulo. While
 * loading, a skeleton replaces the carousel. A tap goes to the meal callback if a meal is linked,
 * otherwise to the kitchen callback.
 */
package com.example.telneren.ui.ads

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.example.telneren.data.models.Banner
import com.example.telneren.ui.components.skeleton.AdsPagerSkeleton
import com.example.telneren.utilis.adaptiveHeight
import com.example.telneren.viewmodel.BannerViewModel

@Composable
fun AdsPagerUI(
    viewModel: BannerViewModel,
    onMealClick: (String) -> Unit = {},
    onKitchenClick: (String) -> Unit = {},
    filter: (Banner) -> Boolean = { true }
) {
    val banners by viewModel.banners.collectAsStateWithLifecycle()
    val isLoading by viewModel.isLoading.collectAsStateWithLifecycle()

    // Recomputed only when the banner list or the filter lambda instance changes, so a caller
    // passing a new lambda on each recomposition refilters every time.
    val adsList = remember(banners, filter) {
        banners.filter { banner ->
            val hasValidMainImage = !banner.mainImage?.url.isNullOrBlank() || !banner.mainImage?.objectId.isNullOrBlank()
            hasValidMainImage && !banner.hasCoupon && filter(banner)
        }
    }

    // Keyed on Unit, so slides are requested once when this enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.getHomeSlides()
    }

    if (isLoading) {
        AdsPagerSkeleton()
        return
    }

    // Nothing is drawn when no banner survives filtering, not even the dots, and this keeps
    // totalSize above zero for the modulo below.
    if (adsList.isEmpty()) return
    val totalSize = adsList.size

    // Very large page count starting in the middle so the pager can scroll endlessly both ways
    val pagerState = rememberPagerState(
        initialPage = Int.MAX_VALUE / 2,
        pageCount = { Int.MAX_VALUE }
    )

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .height(adaptiveHeight(190))
        ) { page ->
            val realIndex = page % totalSize
            // With 3 banners the starting page 1073741823 gives index 0 and its neighbours give 2
            // and 1, so the list repeats in both directions.
            val currentBanner = adsList[realIndex]

            val linkedMealId = currentBanner.linkedMealId
            val linkedKitchenId = currentBanner.linkedKitchenId

            // When both IDs are set the meal link wins, and with neither set onClick is null.
            val onClick: (() -> Unit)? = when {
                linkedMealId != null -> ({ onMealClick(linkedMealId) })
                linkedKitchenId != null -> ({ onKitchenClick(linkedKitchenId) })
                else -> null
            }

            AdsScreen(
                page = realIndex,
                imageUrl = currentBanner.mainImage?.url,
                imageObjectId = currentBanner.mainImage?.objectId,
                title = currentBanner.title,
                subTitle = currentBanner.subTitle,
                onClick = onClick
            )
        }

        // Uses the same modulo as the pages, so the highlighted dot matches the banner shown.
        DotsIndicatorUI(
            totalDots = totalSize,
            selectedIndex = pagerState.currentPage % totalSize
        )
    }
}
