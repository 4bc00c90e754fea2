/*
 * Builds the home screen as one scrolling lazy list made of an address header, a banner pager, a
 * kitchen filter bar, two offers sections, and a paged kitchen list, each fed by its own view
 * model. Every view model's state flows are collected with lifecycle awareness at the top, and the
 * list is then rebuilt from those values. Choosing a filter stores selectedKitchenId, which
 * reloads the kitchen list and removes both offers sections. Scrolling near the end of the list
 * requests the next kitchen page. An optional flag scrolls the list to the kitchens heading, and
 * load errors appear as a single retry block only while nothing at all has loaded.
 */
package com.example.telneren.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.telneren.ui.ads.AdsPagerUI
import com.example.telneren.ui.ads.KitchenOffersSection
import com.example.telneren.ui.components.address.HomeHeader
import com.example.telneren.ui.kitchen.KitchenCard
import com.example.telneren.ui.kitchen.KitchenFilterBar
import com.example.telneren.ui.kitchen.MealOffersSection
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.viewmodel.AddressViewModel
import com.example.telneren.viewmodel.BannerViewModel
import com.example.telneren.viewmodel.DiscountedMealsViewModel
import com.example.telneren.viewmodel.KitchenClassificationViewModel
import com.example.telneren.viewmodel.KitchenViewModel
import com.example.telneren.viewmodel.NotificationViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * How close to the end, in list items, the last visible item must be before another page is
 * requested; with 20 items in total, a last visible index of 17 triggers it, because 17 >= 20 - 3.
 */
private const val LOAD_MORE_THRESHOLD_ITEMS = 3

@Composable
fun HomeScreen(
    onNavigateToLogin: () -> Unit = {},
    onNavigateToKitchenDetail: (String) -> Unit = {},
    onNavigateToMealDetail: (String) -> Unit = {},
    addressViewModel: AddressViewModel,
    onNavigateToSelectLocation: () -> Unit = {},
    kitchenViewModel: KitchenViewModel,
    kitchenClassificationViewModel: KitchenClassificationViewModel,
    bannerViewModel: BannerViewModel,
    kitchenOffersBannerViewModel: BannerViewModel,
    discountedMealsViewModel: DiscountedMealsViewModel,
    onFavoriteClick: () -> Unit = {},
    onNavigateToNotifications: () -> Unit = {},
    notificationViewModel: NotificationViewModel,
    scrollToKitchens: Boolean = false,
) {
    val unreadCount by notificationViewModel.unreadCount.collectAsStateWithLifecycle()
    val meals by discountedMealsViewModel.meals.collectAsStateWithLifecycle()
    val mealsLoading by discountedMealsViewModel.isLoading.collectAsStateWithLifecycle()
    val kitchens by kitchenViewModel.kitchens.collectAsStateWithLifecycle()
    val isLoadingKitchens by kitchenViewModel.isLoading.collectAsStateWithLifecycle()
    val isLoadingMore by kitchenViewModel.isLoadingMore.collectAsStateWithLifecycle()
    val kitchenError by kitchenViewModel.error.collectAsStateWithLifecycle()
    val classificationError by kitchenClassificationViewModel.error.collectAsStateWithLifecycle()
    val discountedError by discountedMealsViewModel.error.collectAsStateWithLifecycle()
    val adsError by bannerViewModel.error.collectAsStateWithLifecycle()
    val offersError by kitchenOffersBannerViewModel.error.collectAsStateWithLifecycle()
    val ads by bannerViewModel.banners.collectAsStateWithLifecycle()
    val offers by kitchenOffersBannerViewModel.banners.collectAsStateWithLifecycle()

    // Null means no filter is selected. rememberSaveable keeps the chosen filter across
    // configuration changes.
    var selectedKitchenId by rememberSaveable { mutableStateOf<String?>(null) }
    val listState = rememberLazyListState()
    // Only one message is shown, and the first non-null error wins in this order, so a kitchen
    // error hides all the others.
    val loadError = kitchenError ?: classificationError ?: discountedError ?: adsError ?: offersError
    val hasLoadedAnyContent =
        kitchens.isNotEmpty() || meals.isNotEmpty() || ads.isNotEmpty() || offers.isNotEmpty()
    // Once any source has content, errors from the other sources are not shown at all.
    val showLoadError = loadError != null && !hasLoadedAnyContent

    // Position of the "kitchens_title" item in the list
    val kitchensHeaderIndex = (if (selectedKitchenId == null) 5 else 3) + if (showLoadError) 1 else 0

    // The Unit key runs this once for each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        discountedMealsViewModel.load()
    }

    // Runs on entry and again on every filter change; "no filter" is passed as an empty string.
    LaunchedEffect(selectedKitchenId) {
        kitchenViewModel.getKitchenList(selectedKitchenId ?: "")
    }

    // Keyed on the index as well, so if the filter or the error row changes while the flag is set,
    // the list scrolls again to the new heading position (5 with no filter and no error, 3 with a
    // filter, one more with the error row). A key change during the 150 ms delay cancels this run,
    // so only the latest index is scrolled to.
    LaunchedEffect(scrollToKitchens, kitchensHeaderIndex) {
        if (!scrollToKitchens) return@LaunchedEffect

        delay(150)
        listState.animateScrollToItem(kitchensHeaderIndex)
    }

    LaunchedEffect(
        listState,
    ) {
        // snapshotFlow re-reads layoutInfo on each layout change. The count includes every row,
        // such as the header, the banners, the loading rows and the bottom spacer, not only
        // kitchen cards.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            // -1 when nothing is visible, and the totalItems > 0 check also stops a request before
            // the first layout.
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            val totalItems = layoutInfo.totalItemsCount

            totalItems > 0 && lastVisibleIndex >= totalItems - LOAD_MORE_THRESHOLD_ITEMS
        }
            .distinctUntilChanged()
            .collect { shouldLoadMore: Boolean ->
                if (shouldLoadMore) {
                    // distinctUntilChanged passes only changes of the flag, so this runs once each
                    // time the near-end state becomes true, not on every scroll frame.
                    kitchenViewModel.loadNextPage()
                }
            }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding(),
        state = listState,
    ) {
        // Stable keys keep the scroll position anchored when the conditional rows above the
        // kitchens appear or disappear.
        item(key = "home_header") {
            HomeHeader(
                viewModel = addressViewModel,
                onNotificationClick = onNavigateToNotifications,
                onFavoriteClick = onFavoriteClick,
                onAddNewAddress = onNavigateToSelectLocation,
                unreadNotificationCount = unreadCount,
            )
        }

        item(key = "home_banners") {
            AdsPagerUI(
                viewModel = bannerViewModel,
                onMealClick = onNavigateToMealDetail,
                onKitchenClick = onNavigateToKitchenDetail,
            )

            Spacer(modifier = Modifier.height(16.dp))
        }

        // Writing selectedKitchenId here restarts the kitchen-list effect and drops the meal and
        // kitchen offers rows from the list.
        item(key = "kitchen_filters") {
            Box {
                KitchenFilterBar(
                    viewModel = kitchenClassificationViewModel,
                    onKitchenSelected = { kitchenId ->
                        selectedKitchenId = kitchenId
                    },
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
        }

        if (showLoadError) {
            item(key = "home_load_error") {
                // Remembered against the five view models, so HomeLoadError receives the same
                // lambda across recompositions while those view models stay the same.
                val retryAll: () -> Unit = remember(
                    bannerViewModel,
                    kitchenOffersBannerViewModel,
                    discountedMealsViewModel,
                    kitchenClassificationViewModel,
                    kitchenViewModel
                ) {
                    {
                        // Retry reloads all five sources, not just the one whose error is shown.
                        bannerViewModel.getHomeSlides()
                        kitchenOffersBannerViewModel.getHomeSlides()
                        discountedMealsViewModel.refresh()
                        kitchenClassificationViewModel.refresh()
                        kitchenViewModel.refresh()
                    }
                }
                // The non-null assertion holds because this row exists only when showLoadError is
                // true, which requires loadError != null.
                HomeLoadError(
                    message = resolveUiText(loadError!!),
                    onRetry = retryAll,
                )
            }
        }

        // These two rows only appear without a filter, which is why the heading index differs by
        // 2.
        if (selectedKitchenId == null) {
            item(key = "meal_offers") {
                MealOffersSection(
                    meals = meals,
                    isLoading = mealsLoading,
                    onMealClick = onNavigateToMealDetail,
                )

                Spacer(modifier = Modifier.height(16.dp))
            }

            item(key = "kitchen_offers") {
                KitchenOffersSection(
                    viewModel = kitchenOffersBannerViewModel,
                    kitchenViewModel = kitchenViewModel,
                    onKitchenClick = onNavigateToKitchenDetail,
                )

                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        item(key = "kitchens_title") {
            Text(
                text = "All Kitchens",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            )
        }

        // While this flag is true, no kitchen cards are emitted, only the placeholder text.
        if (isLoadingKitchens) {
            item(key = "kitchens_loading") {
                Text(
                    text = "Loading kitchens...",
                    modifier = Modifier.padding(16.dp),
                )
            }
        } else {
            // objectId is the item key; LazyColumn fails on duplicate keys, so pages appended by
            // loadNextPage must not repeat a kitchen.
            items(
                items = kitchens,
                key = { kitchen -> kitchen.objectId },
            ) { kitchen ->
                KitchenCard(
                    kitchen = kitchen,
                    onKitchenClick = {
                        onNavigateToKitchenDetail(kitchen.objectId)
                    },
                )
            }
        }

        // This row adds one item to totalItemsCount, so it also counts toward the near-end
        // threshold.
        if (isLoadingMore) {
            item(key = "kitchens_loading_more") {
                Text(
                    text = "Loading more kitchens...",
                    modifier = Modifier.padding(16.dp),
                )
            }
        }

        // Trailing space so the last card is not flush with the bottom edge.
        item(key = "home_bottom_space") {
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Stateless error block: the caller supplies the resolved text and the retry action; it shows the
 * message in the theme's error colour above a centred Retry button.
 */
@Composable
private fun HomeLoadError(message: String, onRetry: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 20.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = message,
                color = MaterialTheme.colorScheme.error,
            )
            Spacer(modifier = Modifier.height(12.dp))
            Button(onClick = onRetry) {
                Text("Retry")
            }
        }
    }
}
