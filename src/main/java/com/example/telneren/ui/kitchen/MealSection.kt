/*
 * Builds the meal list section of a kitchen screen: a search bar, a row of meal-type tabs and meal
 * cards, all driven by one MealSectionState. rememberMealSectionState collects the view model's
 * meals, loading, error and search flows, derives the sorted tab list and the meals grouped by
 * type, and loads meals whenever the kitchen id changes. Tab selection and list scrolling stay in
 * step through sectionKeys, a map from type id to the list index where that section starts. That
 * map is empty until onSectionKeysReady is called, so scroll-driven highlighting and tab taps do
 * nothing until then.
 */
package com.example.telneren.ui.kitchen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.SubcomposeAsyncImage
import com.example.telneren.data.models.Meal
import com.example.telneren.data.models.MealType
import com.example.telneren.ui.components.meal.MealListDiscountPrices
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveHeight
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utilis.adaptiveWidth
import com.example.telneren.utils.UiText
import com.example.telneren.viewmodel.MealViewModel
import kotlinx.coroutines.launch

/**
 * Used for the tab row's content colour, the selection indicator and the selected tab's label.
 */
private val BrandOrange = Color(0xFFFE5E1E)

/**
 * Returns a fresh MealSectionState on each recomposition, holding values read at that moment plus
 * callbacks that write back into the remembered state here. selectedTypeId and sectionKeys live in
 * remembered state, so they survive recomposition but are lost when this call leaves the
 * composition.
 */
@Composable
fun rememberMealSectionState(
    kitchenId: String,
    listState: LazyListState,
    onNavigateToMealDetail: (String) -> Unit = {},
    viewModel: MealViewModel
): MealSectionState {
    val meals by viewModel.meals.collectAsStateWithLifecycle()
    val isLoading by viewModel.isLoading.collectAsStateWithLifecycle()
    val error by viewModel.error.collectAsStateWithLifecycle()
    val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()

    // Rebuilt only when the meals list instance changes, so the tab order is stable across
    // unrelated recompositions.
    val mealTypes = remember(meals) { meals.sortedMealTypes() }

    var selectedTypeId by remember { mutableStateOf<String?>(null) }
    var sectionKeys by remember { mutableStateOf(emptyMap<String, Int>()) }

    // Keeps the current tab when its type still exists after a reload, otherwise falls back to the
    // first tab. For example, with types [a, b] and b selected, reloading to [a, c] selects a, and
    // an empty list clears the selection.
    LaunchedEffect(mealTypes) {
        selectedTypeId = when {
            mealTypes.isEmpty() -> null
            selectedTypeId == null -> mealTypes.first().id
            mealTypes.any { it.id == selectedTypeId } -> selectedTypeId
            else -> mealTypes.first().id
        }
    }

    // Restarts whenever kitchenId changes, so switching kitchens reloads that kitchen's meals.
    LaunchedEffect(kitchenId) {
        viewModel.getMealListForAndroid(kitchenId)
    }

    // Sync tab highlight to the section at the first visible item while the list scrolls.
    LaunchedEffect(listState.firstVisibleItemIndex) {
        // Before the list reports its section start indices there is nothing to map the scroll
        // position to.
        if (sectionKeys.isEmpty()) return@LaunchedEffect
        val visibleIndex = listState.firstVisibleItemIndex
        // Picks the section with the largest start index at or before the first visible item. For
        // example, with starts {a: 0, b: 5, c: 12} and first visible item 7, b is chosen.
        val currentKey = sectionKeys.entries
            .filter { it.value <= visibleIndex }
            .maxByOrNull { it.value }
            ?.key
        // Skips the write when nothing changed, so an unchanged selection does not trigger a
        // recomposition.
        if (currentKey != null && currentKey != selectedTypeId) {
            selectedTypeId = currentKey
        }
    }

    // Cached until either meals or mealTypes changes.
    val groupedMeals = remember(meals, mealTypes) { meals.groupedByMealType(mealTypes) }

    // Reads sectionKeys through its state delegate when called, so the remembered onTypeSelected
    // lambda below still sees keys set after it was created. Without a known index for the type it
    // neither scrolls nor changes the selection.
    fun scrollToType(typeId: String) {
        val index = sectionKeys[typeId]
        if (index != null) {
            scope.launch { listState.animateScrollToItem(index) }
            // Set right away so the tab highlight moves on tap rather than waiting for the
            // animated scroll.
            selectedTypeId = typeId
        }
    }

    // filteredMeals is passed straight through from the view model, so any search filtering has
    // already been applied there.
    return MealSectionState(
        searchQuery = searchQuery,
        onSearchChange = remember(viewModel, kitchenId) { { query -> viewModel.onAndroidSearchQueryChanged(query, kitchenId) } },
        mealTypes = mealTypes,
        selectedTypeId = selectedTypeId,
        onTypeSelected = remember(scope, listState) { { id -> scrollToType(id) } },
        isLoading = isLoading,
        error = error?.let {
            // Resource keys are resolved here in composition. Raw text is passed through, and any
            // other UiText kind yields null, so no error text is shown.
            when (it) {
                is UiText.Key -> stringResource(it.key)
                is UiText.Raw -> it.value
                else -> null
            }
        },
        filteredMeals = meals,
        grouped = groupedMeals,
        sectionKeys = sectionKeys,
        onSectionKeysReady = remember { { keys -> sectionKeys = keys } },
        onMealClick = onNavigateToMealDetail
    )
}

/**
 * Collects every type across all meals, keeping the first occurrence of each id. Types are ordered
 * by orderSort with missing values last, and ties are broken by name. For example, orderSort 2,
 * null, 1 sorts as 1, 2, null.
 */
private fun List<Meal>.sortedMealTypes(): List<MealType> =
    flatMap { it.mealType.orEmpty() }
        .distinctBy { it.id }
        .sortedWith(compareBy<MealType> { it.orderSort ?: Int.MAX_VALUE }.thenBy { it.name })

/**
 * Sections are keyed by type name, not id, so two types sharing a name fill one section. A meal
 * with several types is added to each of their sections, so it can appear more than once.
 */
private fun List<Meal>.groupedByMealType(mealTypes: List<MealType>): Map<String, List<Meal>> {
    // A LinkedHashMap keeps insertion order, which becomes the section display order.
    val map = linkedMapOf<String, MutableList<Meal>>()
    // Insert in mealTypes order so sections follow the tab order
    mealTypes.forEach { type -> map.getOrPut(type.name) { mutableListOf() } }
    // Meals with a null or empty type list go into a catch-all section added after all typed
    // sections.
    val unknown = mutableListOf<Meal>()
    forEach { meal ->
        val types = meal.mealType.orEmpty()
        if (types.isEmpty()) {
            unknown.add(meal)
        } else {
            // Names already pre-inserted keep their mealTypes position. This sort only affects the
            // order in which names missing from mealTypes are appended.
            types.sortedWith(compareBy<MealType> { it.orderSort ?: Int.MAX_VALUE }.thenBy { it.name })
                .forEach { map.getOrPut(it.name) { mutableListOf() }.add(meal) }
        }
    }
    // The fixed catch-all key is added last, so it comes after every typed section. It would merge
    // with a real type that has the same name.
    if (unknown.isNotEmpty()) map["أخرى"] = unknown
    // filterValues keeps the map's insertion order while dropping sections that ended up empty.
    return map.filterValues { it.isNotEmpty() }
}

// ── Search bar ────────────────────────────────────────────────────────────────

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun MealSearchBar(state: MealSectionState) {
    // Used to drop focus when the keyboard's search action is pressed.
    val focusManager = LocalFocusManager.current
    // Shared by the text field and its container so the border colour follows the field's focus
    // state.
    val interactionSource = remember { MutableInteractionSource() }
    // Text colour is set explicitly because BasicTextField does not take colours from the theme on
    // its own.
    val textStyle = MaterialTheme.typography.bodyLarge.copy(
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = adaptiveSp(14)
    )
    // Wraps the field only to add vertical padding around it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = adaptiveHeight(4)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // BasicTextField with the outlined decoration gives a rounded outlined field whose height
        // and padding are set here. The min height is 44 adaptive units, and vertical content
        // padding is zero.
        BasicTextField(
            value = state.searchQuery,
            onValueChange = state.onSearchChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = adaptiveHeight(44)),
            textStyle = textStyle,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { focusManager.clearFocus() }),
            singleLine = true,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                OutlinedTextFieldDefaults.DecorationBox(
                    value = state.searchQuery,
                    innerTextField = innerTextField,
                    enabled = true,
                    singleLine = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    isError = false,
                    placeholder = {
                        Text(
                            text = "ابحث عن وجبة",
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    },
                    leadingIcon = {
                        Icon(imageVector = Icons.Default.Search, contentDescription = null)
                    },
                    trailingIcon = {
                        if (state.searchQuery.isNotEmpty()) {
                            // Shown only when there is text. Clearing goes through onSearchChange,
                            // so the view model receives the empty query just like a typed one.
                            IconButton(
                                onClick = { state.onSearchChange("") },
                                modifier = Modifier.size(adaptiveHeight(24))
                            ) {
                                // No content description is set, so screen readers get no label
                                // for this button.
                                Icon(imageVector = Icons.Default.Close, contentDescription = null)
                            }
                        }
                    },
                    contentPadding = PaddingValues(horizontal = adaptiveWidth(16), vertical = 0.dp),
                    container = {
                        OutlinedTextFieldDefaults.ContainerBox(
                            enabled = true,
                            isError = false,
                            interactionSource = interactionSource,
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = MaterialTheme.colorScheme.surface,
                                unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                                focusedBorderColor = MaterialTheme.colorScheme.primary,
                                unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant
                            ),
                            shape = RoundedCornerShape(30.dp),
                            focusedBorderThickness = 1.dp,
                            unfocusedBorderThickness = 1.dp
                        )
                    }
                )
            }
        )
    }
}

// ── Category tabs ─────────────────────────────────────────────────────────────

@Composable
fun MealTabs(state: MealSectionState) {
    // With no types nothing is drawn, including the divider below.
    if (state.mealTypes.isEmpty()) return
    // Falls back to the first tab when the selection is null or no longer present, which keeps the
    // tabPositions lookup below in range.
    val selectedIndex = state.mealTypes.indexOfFirst { it.id == state.selectedTypeId }.coerceAtLeast(0)
    // The background matches the tab row so the divider sits on the same colour.
    Column(modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background)) {
        // A scrollable row lets any number of type names fit without squeezing.
        ScrollableTabRow(
            selectedTabIndex = selectedIndex,
            containerColor = MaterialTheme.colorScheme.background,
            contentColor = BrandOrange,
            edgePadding = 16.dp,
            indicator = { tabPositions ->
                with(TabRowDefaults) {
                    // The indicator follows the coerced index, so it still sits under the first
                    // tab when no selection matches.
                    SecondaryIndicator(
                        modifier = Modifier.tabIndicatorOffset(tabPositions[selectedIndex]),
                        color = BrandOrange
                    )
                }
            },
            divider = {}
        ) {
            // Tab order is exactly mealTypes order, matching the section order built by
            // groupedByMealType.
            state.mealTypes.forEach { type ->
                val selected = state.selectedTypeId == type.id
                // The click lambda is remembered per state and type. A new MealSectionState each
                // recomposition means a new lambda then.
                Tab(
                    selected = selected,
                    onClick = remember(state, type) { { state.onTypeSelected(type.id) } },
                    text = {
                        Text(
                            text = type.name,
                            color = if (selected) BrandOrange else MaterialTheme.colorScheme.onSurfaceVariant,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                )
            }
        }
        // A translucent divider is drawn separately because the tab row's own divider is disabled.
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
    }
}

// ── Meal card ─────────────────────────────────────────────────────────────────

@Composable
fun MealCard(meal: Meal, onClick: () -> Unit = {}) {
    // Passed with a null indication, so tapping the card shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Image on the start side, with text and prices filling the rest of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Fixed-size, rounded image slot so cards line up whether or not an image loads.
        Box(
            modifier = Modifier
                .width(adaptiveWidth(126))
                .height(adaptiveHeight(90))
                .clip(RoundedCornerShape(12.dp))
        ) {
            // A null or empty URL skips the network load and shows the placeholder instead.
            val imageUrl = meal.mainImage?.url
            if (!imageUrl.isNullOrEmpty()) {
                // Shows a small spinner while loading and crops the image to fill the slot.
                SubcomposeAsyncImage(
                    model = imageUrl,
                    contentDescription = meal.name,
                    modifier = Modifier.fillMaxSize(),
                    loading = {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp))
                    },
                    contentScale = ContentScale.Crop
                )
            } else {
                // Placeholder shown when the meal has no image URL.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center
                ) {
                    // Fixed size, not adaptive, unlike the text sizes elsewhere.
                    Text(text = "🍽", fontSize = 28.sp)
                }
            }

        }
        // weight(1f) lets the text take the remaining width so long names and descriptions
        // ellipsize instead of pushing the row wider.
        Column(
            modifier = Modifier.padding(start = 12.dp).weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Limited to one line.
            Text(
                text = meal.name,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                fontSize = adaptiveSp(16),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Falls back to the full description only when shortDescription is null. An empty
            // shortDescription shows no description at all.
            val desc = meal.shortDescription ?: meal.description
            // Skipping empty text avoids a blank line taking the column spacing.
            if (!desc.isNullOrEmpty()) {
                Text(
                    text = desc,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = adaptiveSp(12),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Both prices are passed as-is, so how a discount is shown is decided by
            // MealListDiscountPrices.
            MealListDiscountPrices(originalPrice = meal.originalPrice, currentPrice = meal.price)
        }
    }
}
