/*
 * Shows one kitchen's page. It loads the kitchen by id through the kitchen view model and shows a
 * skeleton, an error with a retry button, or the page itself. The page is one lazy list: a banner,
 * an info card, a sticky header with search and tabs, and then the meal sections from the meal
 * section state. Both the scroll state and the list indices of the section headers are shared with
 * that state, so the tabs can move the list. Scroll position is read from and written back to the
 * kitchen view model, so a recreated screen reopens where it was. A cart bar is laid over the
 * bottom of the list whenever the cart has items.
 */
package com.example.telneren.ui.screen.kitchen

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ArrowForward
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.telneren.ui.kitchen.MealItem
import com.example.telneren.ui.kitchen.MealSearchBar
import com.example.telneren.ui.kitchen.MealTabs
import com.example.telneren.ui.kitchen.rememberMealSectionState
import com.example.telneren.ui.screen.skeleton.KitchenDetailSkeleton
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveHeight
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utilis.adaptiveWidth
import com.example.telneren.utilis.formatWithCommas
import com.example.telneren.viewmodel.CartViewModel
import com.example.telneren.viewmodel.FavoritesViewModel
import com.example.telneren.viewmodel.KitchenDetailViewModel
import com.example.telneren.viewmodel.MealViewModel

/**
 * Brand accent for the retry button, info chip icons, the progress indicator and the filled
 * favourite icon.
 */
private val BrandOrange = Color(0xFFFE5E1E)

/**
 * kitchenId drives the kitchen load, the meal section state, the favourite toggle and the share
 * link. The navigation callbacks default to no-ops, so the screen still composes if a caller
 * leaves them out.
 */
@Composable
fun KitchenDetailScreen(
    kitchenId: String,
    onBack: () -> Unit,
    onNavigateToMealDetail: (String) -> Unit = {},
    onNavigateToCart: () -> Unit = {},
    cartViewModel: CartViewModel,
    viewModel: KitchenDetailViewModel,
    mealViewModel: MealViewModel,
    favoritesViewModel: FavoritesViewModel,
) {
    // Lifecycle-aware collection stops reading these flows while the screen is below the started
    // state. kitchen, isLoading and error together pick the branch of the top-level when.
    val kitchen by viewModel.kitchen.collectAsStateWithLifecycle()
    val isLoading by viewModel.isLoading.collectAsStateWithLifecycle()
    val error by viewModel.error.collectAsStateWithLifecycle()
    // The cart items and total come from the cart view model and only drive the bottom cart bar
    // and the list's extra bottom padding.
    val cartItems by cartViewModel.cartItems.collectAsStateWithLifecycle()
    val total by cartViewModel.total.collectAsStateWithLifecycle()

    // Captured once per composition for the tap handler on the list, which calls clearFocus so a
    // tap anywhere on the list takes focus from any focused field.
    val focusManager = LocalFocusManager.current
    // Needed only to start the share chooser from the banner's share button.
    val context = LocalContext.current

    // Start from the scroll position saved in the view model
    val listState = androidx.compose.foundation.lazy.rememberLazyListState(
        initialFirstVisibleItemIndex = viewModel.scrollIndex,
        initialFirstVisibleItemScrollOffset = viewModel.scrollOffset
    )

    // The meal state gets the same list state so tab selection and list scrolling can refer to the
    // same item indices.
    val mealState = rememberMealSectionState(
        kitchenId = kitchenId,
        listState = listState,
        onNavigateToMealDetail = onNavigateToMealDetail,
        viewModel = mealViewModel
    )

    // ── Save scroll position whenever it changes ────────────────────────────
    LaunchedEffect(listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset) {
        // The effect restarts whenever the first visible index or its pixel offset changes, and
        // offsets change on almost every scroll frame, so this save runs often while the user
        // scrolls.
        viewModel.saveScrollPosition(
            listState.firstVisibleItemIndex,
            listState.firstVisibleItemScrollOffset
        )
    }

    // This refetches only when kitchenId changes, not on recomposition. The retry button below
    // calls the same load again.
    LaunchedEffect(kitchenId) { viewModel.getKitchenById(kitchenId) }

    // The root Box lets the cart bar be stacked over the list in the same area.
    Box(modifier = Modifier.fillMaxSize()) {
        // Branch order matters. A load in progress shows the skeleton, and an error hides the
        // page, even when an earlier kitchen value is still present.
        when {
            // The skeleton replaces the whole page, banner included, while the kitchen request
            // runs.
            isLoading -> KitchenDetailSkeleton()

            // A full-screen centred message with a retry button; the kitchen content is not drawn
            // at all in this state.
            error != null -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The safe call on error is needed for the same reason as the non-null
                    // assertion on kitchen below: delegated state cannot be smart cast.
                    Text(
                        text = error?.let { resolveUiText(it) } ?: "",
                        color = MaterialTheme.colorScheme.error
                    )
                    Spacer(Modifier.height(12.dp))
                    // Retry reuses the same getKitchenById call as the initial effect, so both
                    // paths end in the same loading and error states.
                    Button(
                        onClick = { viewModel.getKitchenById(kitchenId) },
                        colors = ButtonDefaults.buttonColors(containerColor = BrandOrange),
                    ) { Text(stringResource("retry")) }
                }
            }

            // This branch is reached only when no load is running and no error is set.
            kitchen != null -> {
                // A delegated state property cannot be smart cast, so the branch condition does
                // not make kitchen non-null here.
                val k = kitchen!!
                // Copying the slogan into a local val lets the isNullOrEmpty check in the info
                // card pass it to Text as a non-null String.
                val slogan = k.slogan
                // The saved flag is read from the kitchen only once, when this state is first
                // remembered. After that, taps flip it locally before the toggle call, and a
                // reloaded kitchen does not reset it.
                var isFav by remember { mutableStateOf(k.isSaved ?: false) }
                // Read once here and used by both back buttons, the one on the banner and the one
                // in the mini header.
                val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

                // List index of each section header: banner, info card and the sticky header
                // come first, then every section takes a header plus one row per meal
                val sectionIndices = remember(mealState.grouped) {
                    // The first section maps to index 3 and each later section starts 1 +
                    // meals.size further on. For example, sections of 3 and 2 meals map to 3 and
                    // 7.
                    var idx = 3
                    // Each key is the id of the meal type whose name equals the category, or the
                    // category name itself when none matches. If two categories resolve to the
                    // same key, toMap keeps the later one.
                    mealState.grouped.entries.mapIndexed { _, (cat, meals) ->
                        val translatedKey = mealState.mealTypes.find { type ->
                            type.name == cat
                        }?.id ?: cat

                        // also hands the current idx to the pair and only then adds this section's
                        // header and meal rows, so each key gets the index of its own header.
                        translatedKey to idx.also { idx += 1 + meals.size }
                    }.toMap()
                }

                // Pass section index map to state
                LaunchedEffect(sectionIndices) {
                    // An empty map is never passed on, so the state keeps its previous section
                    // positions while meals are loading or a search matches nothing.
                    if (sectionIndices.isNotEmpty()) {
                        // The map is built from the same grouped map, in the same order, that the
                        // list loop below iterates, so each stored index lines up with the header
                        // item it names.
                        mealState.onSectionKeysReady(sectionIndices)
                    }
                }
                // The same emptiness check later decides whether the cart bar is drawn.
                val hasCart = cartItems.isNotEmpty()
                // When the cart bar overlays the bottom of the screen, 80dp of extra bottom
                // padding lets the last rows scroll clear of it. This uses the same condition as
                // the bar itself.
                val listPaddingDp = if (hasCart) 80.dp else 0.dp
                // pointerInput is keyed to Unit, so the tap detector is set up once and is not
                // restarted on recomposition.
                val listModifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        detectTapGestures(onTap = {
                            focusManager.clearFocus()
                        })
                    }

                // The list uses listState, the same state object handed to the meal section state,
                // so scrolling from the tabs and by hand moves one list.
                LazyColumn(
                    modifier = listModifier,
                    state = listState,
                    contentPadding = PaddingValues(bottom = listPaddingDp),
                ) {
                    // [0] Banner
                    item {
                        // Item 0. The banner height comes from adaptiveHeight(175) rather than a
                        // fixed dp value.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(adaptiveHeight(175)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The kitchen logo stands in when there is no banner image. When both
                            // are null the model is null, and only the scrim and buttons are
                            // visible over an empty box.
                            AsyncImage(
                                model = k.bannerImage?.url ?: k.logo?.url,
                                contentDescription = k.name,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                            // The dark scrim keeps the white icons readable over light banner
                            // images.
                            Box(
                                Modifier
                                    .fillMaxSize()
                                    .background(Color.Black.copy(alpha = 0.25f))
                            )

                            // statusBarsPadding keeps the button below the status bar, because the
                            // banner is drawn up to the top of the screen.
                            IconButton(
                                onClick = onBack,
                                modifier = Modifier
                                    .align(Alignment.TopStart)
                                    .statusBarsPadding()
                                    .padding(12.dp)
                                    .background(Color.Black.copy(alpha = 0.4f), CircleShape)
                            ) {
                                // The icon is picked by layout direction so the arrow points
                                // toward the start edge in both LTR and RTL layouts.
                                val backIcon = if (isRtl) {
                                    Icons.Outlined.ArrowForward
                                } else {
                                    Icons.Outlined.ArrowBack
                                }
                                // The icon has a null content description.
                                Icon(backIcon, null, tint = Color.White)
                            }

                            // The favourite and share buttons sit at the top end, mirroring the
                            // back button at the top start.
                            Row(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .statusBarsPadding()
                                    .padding(12.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // The local flag flips first so the icon changes on the same
                                // frame. After that, toggleSavedKitchen is called for this kitchen
                                // id, followed by invalidateCache for the same id.
                                IconButton(
                                    onClick = {
                                        isFav = !isFav
                                        favoritesViewModel.toggleSavedKitchen(kitchenId)
                                        viewModel.invalidateCache(kitchenId)
                                    },
                                    modifier = Modifier
                                        .background(Color.Black.copy(alpha = 0.4f), CircleShape)
                                ) {
                                    // Both the icon shape and its tint follow isFav: a filled
                                    // orange heart when saved, a white outline otherwise.
                                    Icon(
                                        imageVector = if (isFav) Icons.Outlined.Favorite else Icons.Outlined.FavoriteBorder,
                                        contentDescription = null,
                                        tint = if (isFav) BrandOrange else Color.White
                                    )
                                }
                                // Sharing builds a plain-text message from the kitchen name and a
                                // link built from kitchenId, then sends it through a system
                                // chooser so the user picks the receiving app.
                                IconButton(
                                    onClick = {
                                        val url = "https://app.example/kitchen/${kitchenId}"
                                        val text = "🍳 ${k.name}\n$url"

                                        val intent = Intent(Intent.ACTION_SEND).apply {
                                            // The plain-text MIME type limits the chooser to apps
                                            // that accept text.
                                            type = "text/plain"
                                            // The name and the link travel together in one
                                            // EXTRA_TEXT string, separated by a newline.
                                            putExtra(Intent.EXTRA_TEXT, text)
                                        }
                                        context.startActivity(
                                            Intent.createChooser(intent, null)
                                        )
                                    },

                                    modifier = Modifier
                                        .background(Color.Black.copy(alpha = 0.4f), CircleShape)
                                ) {
                                    Icon(Icons.Outlined.Share, null, tint = Color.White)
                                }
                            }

                            // The logo is a 64dp circle with a 3dp surface-coloured ring. The 35dp
                            // offset moves only where it is drawn, not its measured place, so it
                            // hangs 35dp below the banner and keeps 29dp inside it, while the next
                            // item still starts at the banner's bottom edge.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomStart)
                                    .padding(start = 16.dp)
                                    .offset(y = 35.dp)
                                    .size(64.dp)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.surface)
                                    .padding(3.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // The logo is clipped to a circle again inside the padded ring, so
                                // the crop fills only the inner 58dp circle.
                                AsyncImage(
                                    model = k.logo?.url,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .clip(CircleShape),
                                    contentScale = ContentScale.Crop,
                                )
                            }
                        }
                    }
                    // [1] Info card
                    item {
                        // This spacer clears the overhanging logo. The logo reaches 35dp below the
                        // banner, so 44dp leaves a 9dp gap above the name.
                        Spacer(Modifier.height(44.dp))
                        // Item 1 holds the name, the optional slogan and the card of three info
                        // chips, all with 16dp side padding.
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp)
                        ) {
                            // The name is also shown later in the mini header once this card
                            // scrolls away.
                            Text(
                                text = k.name,
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            // The slogan line takes no space at all when the slogan is null or
                            // empty.
                            if (!slogan.isNullOrEmpty()) {
                                Text(
                                    text = slogan,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 13.sp,
                                )
                            }


                            // The card's corner radius is computed with adaptiveWidth(14), not a
                            // fixed dp value.
                            Spacer(Modifier.height(16.dp))
                            // SpaceEvenly in the card's row spreads the three chips and two
                            // dividers across its width.
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(adaptiveWidth(14)),
                                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                            ) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 12.dp, vertical = 14.dp),
                                    horizontalArrangement = Arrangement.SpaceEvenly,
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // Minimum order: the raw minOrderPrice is followed by the
                                    // currency label, with no formatting of the number.
                                    InfoChip(
                                        { Icon(Icons.Outlined.ShoppingCart, null, tint = BrandOrange) },
                                        "${k.minOrderPrice} ${stringResource("currency")}",
                                        stringResource("min_order"),
                                        false
                                    )
                                    // The dividers have a fixed 40dp height rather than the height
                                    // of the chips between them.
                                    VerticalDivider(
                                        modifier = Modifier.height(40.dp),
                                        color = MaterialTheme.colorScheme.outlineVariant
                                    )
                                    // Shows minMinutesBeforeOrdering followed by the hours label,
                                    // as interpolated here.
                                    InfoChip(
                                        { Icon(Icons.Outlined.DateRange, null, tint = BrandOrange) },
                                        "${k.minMinutesBeforeOrdering} ${stringResource("hours")}",
                                        stringResource("order_time"),
                                        false
                                    )
                                    VerticalDivider(
                                        modifier = Modifier.height(40.dp),
                                        color = MaterialTheme.colorScheme.outlineVariant
                                    )
                                    // Rating: when reviewsCount is above zero the text is the
                                    // average and the count, e.g. 4.5 (12); when it is null or 0
                                    // the new_kitchen text is shown instead. Every chip here
                                    // passes false for showStar, so only the icon slot shows a
                                    // star.
                                    InfoChip(
                                        { Icon(Icons.Default.Star, null, tint = BrandOrange) },
                                        if ((k.reviewsCount ?: 0) > 0) "${k.avarageRate} (${k.reviewsCount})" else stringResource("new_kitchen"),
                                        stringResource("rating"),
                                        false
                                    )
                                }
                            }
                            Spacer(Modifier.height(8.dp))
                        }
                    }

                    // This is list item 2, which is also the index checked for showing the mini
                    // header. It pins to the top once it reaches it, keeping search and tabs
                    // reachable while the meal rows scroll.
                    stickyHeader {
                        // The mini header appears once the banner and info card (items 0 and 1)
                        // have scrolled off the top.
                        val showMiniHeader = listState.firstVisibleItemIndex >= 2
                        // The opaque background keeps rows that scroll beneath the pinned header
                        // from showing through.
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.colorScheme.background)
                        ) {

                            // Showing or hiding this row changes the height of the pinned header.
                            // It needs its own statusBarsPadding because the banner is no longer
                            // on screen to clear the status bar.
                            if (showMiniHeader) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .statusBarsPadding()
                                        .padding(horizontal = 4.dp, vertical = 4.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Uses the same direction rule as the banner's back button,
                                    // but tinted for the plain background instead of white.
                                    IconButton(onClick = onBack) {
                                        val backIcon =
                                            if (isRtl) Icons.Outlined.ArrowForward
                                            else Icons.Outlined.ArrowBack

                                        Icon(
                                            backIcon,
                                            null,
                                            tint = MaterialTheme.colorScheme.onSurface
                                        )
                                    }
                                    // weight(1f) lets the title take all space left between the
                                    // back button and the trailing spacer.
                                    Text(
                                        text = k.name,
                                        modifier = Modifier.weight(1f),
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Bold,
                                        textAlign = androidx.compose.ui.text.style.TextAlign.Center
                                    )

                                    // This spacer matches the 48dp back button so the title stays
                                    // centred in the row.
                                    Spacer(Modifier.size(48.dp))
                                }
                            }
                            // The search bar and the tabs share mealState, so a query and a tab
                            // choice act on the same meal data the list renders below.
                            MealSearchBar(mealState)
                            // The tabs sit below the search bar inside the pinned header, so they
                            // are visible at every scroll position.
                            MealTabs(mealState)
                        }
                    }

                    // Only one of loading, error, empty or the meal list is shown, and the checks
                    // run in that order.
                    if (mealState.isLoading) {
                        // While meals load, one spinner row takes the place of all sections.
                        // Section indices already passed to the meal state stay as they were,
                        // because the empty-map check above skips the update.
                        item {
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(24.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // The spinner uses the brand colour rather than the theme's
                                // primary colour.
                                CircularProgressIndicator(color = BrandOrange)
                            }
                        }
                    } else if (mealState.error != null) {
                        // A meal error shows as plain text only; unlike the kitchen error there is
                        // no retry here.
                        item {
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // mealState.error is read again here, so the elvis fallback covers
                                // a null on this second read.
                                Text(
                                    text = mealState.error ?: "",
                                    color = MaterialTheme.colorScheme.error
                                )
                            }
                        }
                    } else if (mealState.grouped.isEmpty()) {
                        // An empty result is told apart by the query: with text in the search bar
                        // the no_results message is used, otherwise no_meals.
                        item {
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(24.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // Both messages are looked up through the project's stringResource
                                // helper by key, not through Android resource ids.
                                Text(
                                    text = stringResource(
                                        if (mealState.searchQuery.isNotEmpty()) "no_results" else "no_meals"
                                    ),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                    } else {
                        // Each category adds one header item and one item per meal, matching the 1
                        // + meals.size step used when building sectionIndices.
                        for ((cat, meals) in mealState.grouped) {
                            // Lazy list keys must be unique. Category names are unique map keys,
                            // so the header keys cannot clash.
                            item(key = "header_$cat") {
                                // The header shows the category name as grouped, not the meal type
                                // id used as the key in sectionIndices.
                                Text(
                                    text = cat,
                                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = adaptiveSp(18),
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            // The category prefix keeps the keys distinct when the same meal
                            // appears in more than one category. The same objectId twice within
                            // one category would give duplicate keys.
                            items(meals, key = { "${cat}_${it.objectId}" }) { meal ->
                                MealItem(meal, mealState)
                            }
                        }
                        // Trailing space below the last meal row.
                        item {
                            // This spacer comes before the content padding, so with a cart bar the
                            // list ends with 24dp plus 80dp of space below the last meal.
                            Spacer(Modifier.height(24.dp))
                        }
                    }
                }
                // ── Cart bar ──────────────────────────────────────────────
                if (cartItems.isNotEmpty()) {
                    // The cart bar is drawn over the list in the outer Box rather than inside it,
                    // so it stays fixed while the list scrolls.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .navigationBarsPadding()
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    ) {
                        // The subtitle shows the cart total with thousands separators and the
                        // currency label.
                        PrimaryButton(
                            text = stringResource("view_cart"),
                            onClick = onNavigateToCart,
                            modifier = Modifier.fillMaxWidth(),
                            subtitle = "${total.formatWithCommas()} ${stringResource("currency")}"
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out an icon slot beside a column holding a value line above a smaller grey label. showStar
 * puts a 16dp star before the value; it defaults to false.
 */
@Composable
private fun InfoChip(icon: @Composable () -> Unit, value: String, label: String, showStar: Boolean = false) {
    // The row keeps the icon and the text column vertically centred against each other.
    Row(verticalAlignment = Alignment.CenterVertically, 
    horizontalArrangement = Arrangement.End
    ) {
        // The icon is supplied by the caller as a composable slot, so the chip sets neither its
        // size nor its tint.
        icon()
        Spacer(Modifier.width(8.dp))
        // Value and label are start-aligned with each other inside the column.
        Column(horizontalAlignment = Alignment.Start) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The star and its 4dp gap are added only when showStar is true, so the value
                // starts right after the column's start edge otherwise.
                if (showStar) {
                    Icon(
                        Icons.Default.Star,
                        null,
                        Modifier.size(16.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Spacer(Modifier.width(4.dp))
                }
                // Values use the theme's primary colour, not the brand orange used for the chip
                // icons.
                Text(
                    value,
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = adaptiveSp(12),
                    fontWeight = FontWeight.SemiBold
                )
            }
            // The label uses a fixed gray instead of a theme colour, so it does not follow light
            // or dark theme changes.
            Text(label, color = Color.Gray, fontSize = adaptiveSp(10))
        }
    }
}
