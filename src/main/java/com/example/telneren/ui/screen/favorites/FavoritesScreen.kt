/*
 * Shows the user's saved meals and saved kitchens as two swipeable tabs under a header with a back
 * button. The screen collects four state streams from the view model, asks it once to load both
 * lists, and passes each list with its loading flag to a tab composable. The tab row and the pager
 * share one PagerState. The pager's current page picks the selected tab and indicator, and a tab
 * tap scrolls the pager. Each tab shows a spinner while loading, a message when its list is empty,
 * or a keyed lazy list of cards whose taps send an objectId to the navigation callbacks.
 */
package com.example.telneren.ui.screen.favorites

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ArrowForward
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.example.telneren.R
import com.example.telneren.data.models.SavedKitchenItem
import com.example.telneren.data.models.SavedMealItem
import com.example.telneren.ui.kitchen.KitchenCard
import com.example.telneren.ui.kitchen.MealCard
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveHeight
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.viewmodel.FavoritesViewModel
import kotlinx.coroutines.launch

/**
 * Accent colour shared by the tab indicator, the selected tab's text and tint, and both loading
 * spinners.
 */
private val BrandOrange = Color(0xFFFE5E1E)

/**
 * Callers can pass their own view model; the default is created once by remember and kept across
 * recompositions of this screen.
 */
@Composable
fun FavoritesScreen(
    viewModel: FavoritesViewModel = remember { FavoritesViewModel() },
    onNavigateToKitchenDetail: (String) -> Unit = {},
    onNavigateToMealDetail: (String) -> Unit = {},
    onBack: () -> Unit = {}
) {
    // Each collected value recomposes the screen when it changes, so the tabs switch between
    // spinner, empty message and list without any other code.
    val savedKitchens by viewModel.savedKitchens.collectAsState()
    val savedMeals by viewModel.savedMeals.collectAsState()
    val isLoadingKitchens by viewModel.isLoadingKitchens.collectAsState()
    val isLoadingMeals by viewModel.isLoadingMeals.collectAsState()
    // Page count is fixed at 2, and the page index must line up with the order of tabs and the
    // when branches below: 0 is meals, 1 is kitchens.
    val pagerState = rememberPagerState(pageCount = { 2 })
    // animateScrollToPage is a suspend function, so tab clicks need this composition-bound scope
    // to launch it.
    val scope = rememberCoroutineScope()
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // The titles follow the page order: meals first, then kitchens.
    val tabs = listOf(stringResource("meals"), stringResource("kitchens"))

    // The Unit key runs the loads once, when the screen first enters composition, and not on later
    // recompositions; meals are requested before kitchens.
    LaunchedEffect(Unit) {
        viewModel.getSavedMeals()
        viewModel.getSavedKitchens()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 14.dp),
        ) {
            // The back icon flips under right-to-left layout so it still points toward the leading
            // edge.
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(
                    if (isRtl) Icons.Outlined.ArrowForward else Icons.Outlined.ArrowBack,
                    null,
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }
            Text(
                text = stringResource("favorites"),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = adaptiveSp(18),
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // The selection comes from the pager, not from separate state, so a swipe moves the
        // indicator too; tabPositions is indexed by currentPage, which stays in 0..1 with the two
        // tabs.
        TabRow(
            selectedTabIndex = pagerState.currentPage,
            containerColor = MaterialTheme.colorScheme.background,
            contentColor = BrandOrange,
            indicator = { tabPositions ->
                TabRowDefaults.SecondaryIndicator(
                    Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage]),
                    height = 2.dp,
                    color = BrandOrange
                )
            },
            divider = {}
        ) {
            tabs.forEachIndexed { index, title ->
                val selected = pagerState.currentPage == index
                // A selected tab gets a faint wash of the accent colour (alpha 0.07) behind it.
                Tab(
                    selected = selected,
                    onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                    modifier = Modifier.background(if (selected) BrandOrange.copy(alpha = 0.07f) else Color.Transparent)
                ) {
                    Text(
                        title,
                        modifier = Modifier.padding(vertical = 12.dp),
                        color = if (selected) BrandOrange else MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = adaptiveSp(15),
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                    )
                }
            }
        }
        // A thin line stands in for the TabRow's own divider, which is turned off with an empty
        // lambda.
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))

        // Any page index other than 0 or 1 would draw nothing, but the fixed page count never
        // produces one.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            when (page) {
                0 -> MealsTab(savedMeals, isLoadingMeals, onNavigateToMealDetail)
                1 -> KitchensTab(savedKitchens, isLoadingKitchens, onNavigateToKitchenDetail)
            }
        }
    }
}

/**
 * The loading flag is checked before emptiness, so an empty list that is still loading shows the
 * spinner and not the empty message.
 */
@Composable
private fun MealsTab(
    meals: List<SavedMealItem>,
    isLoading: Boolean,
    onMealClick: (mealId: String) -> Unit
) {
    when {
        isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = BrandOrange)
        }
        meals.isEmpty() -> EmptyFavorites(stringResource("no_saved_meals"))
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = 8.dp)
        ) {
            // Keys must be unique within the list; two meals with the same objectId make the lazy
            // list throw. A meal tap passes the meal's objectId.
            items(meals, key = { meal -> meal.objectId }) { meal ->
                AnimatedContent(
                    targetState = meal,
                    transitionSpec = {
                        fadeIn() togetherWith fadeOut()
                    },
                    label = "selectedMeal"
                ) { item ->
                    MealItemCard(
                        item = item,
                        onClick = { item.meal?.objectId?.let(onMealClick) }
                    )
                }
            }
        }
    }
}

/**
 * Follows the same spinner, then empty, then list order as MealsTab, but centres the cards
 * horizontally.
 */
@Composable
private fun KitchensTab(
    kitchens: List<SavedKitchenItem>,
    isLoading: Boolean,
    onKitchenClick: (String) -> Unit
) {
    when {
        isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = BrandOrange)
        }
        kitchens.isEmpty() -> EmptyFavorites(stringResource("no_saved_kitchens"))
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // As with meals, objectId must be unique per kitchen; the tap passes the kitchen's
            // objectId.
            items(kitchens, key = { k -> k.objectId }) { kitchen ->
                AnimatedContent(
                    targetState = kitchen,
                    transitionSpec = {
                        fadeIn() togetherWith fadeOut()
                    },
                    label = "selectedMeal"
                ) { k ->
                    KitchenItemCard(kitchen = k, onClick = { onKitchenClick(k.kitchen.objectId) })
                }
            }
        }
    }
}

/**
 * Centred placeholder shared by both tabs. Only the message differs between them.
 */
@Composable
private fun EmptyFavorites(message: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The heart drawable is given fixed dp dimensions, while the gap and text below it use
            // the adaptive helpers.
            Icon(
                painter = painterResource(R.drawable.favorite),
                contentDescription = null,
                modifier = Modifier.width(52.dp).height(30.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.height(adaptiveHeight(6)))
            Text(
                message,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = adaptiveSp(15),
                textAlign = TextAlign.Center
            )
        }
    }
}

/** A saved meal's row: its meal card and a divider; a saved item without its meal draws nothing. */
@Composable
private fun MealItemCard(item: SavedMealItem, onClick: () -> Unit) {
    // An early return from a composable emits no UI, so a saved item whose meal is null takes up
    // no space in the list.
    val meal = item.meal ?: return
    Column {
        MealCard(meal, onClick)
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f),
        )
    }
}

/** A saved kitchen's row: the kitchen card of the home list. */
@Composable
private fun KitchenItemCard(kitchen: SavedKitchenItem, onClick: () -> Unit) {
    // The outer click is wrapped so the card's handler is called with no arguments.
    KitchenCard(kitchen.kitchen, onKitchenClick = { onClick() })
}
