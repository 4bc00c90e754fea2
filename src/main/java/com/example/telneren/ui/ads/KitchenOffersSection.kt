/*
 * Shows a horizontally scrolling section of coupon offers built from two view models. Banner and
 * kitchen lists are collected as lifecycle-aware state, then joined: only banners with a coupon
 * are kept, each paired with the kitchen whose id it links to. Each pair becomes a card with a
 * lazily resolved image, title lines, a tap-to-copy coupon box with a timed "copied" state, and a
 * tappable arrow that passes the kitchen id upward. Card images come from the banner itself, a
 * shared LRU cache keyed by image id, or a repository fetch that fills that cache. Skeleton
 * placeholders stand in while either list or an image is still loading.
 */
package com.example.telneren.ui.ads

import android.util.LruCache
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ArrowForward
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import coil.compose.SubcomposeAsyncImage
import com.example.telneren.data.api.OrderApi
import com.example.telneren.data.models.Banner
import com.example.telneren.data.models.Kitchen
import com.example.telneren.data.models.MainImage
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.OrderRepository
import com.example.telneren.ui.components.skeleton.SkeletonBox
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.viewmodel.BannerViewModel
import com.example.telneren.viewmodel.KitchenViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Resolved banner image URLs, keyed by the image object id.
private val kitchenOfferImageUrlCache = LruCache<String, String>(100)

/**
 * Draws in drawBehind, so the border sits under the content and does not change layout size. It
 * outlines whatever bounds it receives at its place in the modifier chain.
 */
private fun Modifier.dashedBorder(
    color: Color,
    cornerRadius: Dp = 12.dp,
    strokeWidth: Dp = 1.5.dp,
    dashLength: Dp = 6.dp,
    gapLength: Dp = 4.dp
): Modifier = drawBehind {
    // The interval array is on-then-off lengths with phase 0. The defaults of 6dp dash and 4dp gap
    // repeat every 10dp, converted to pixels with the current density.
    val stroke = Stroke(
        width = strokeWidth.toPx(),
        pathEffect = PathEffect.dashPathEffect(
            floatArrayOf(dashLength.toPx(), gapLength.toPx()),
            0f
        )
    )
    // The same radius is used for x and y, so corners are circular arcs matching a
    // RoundedCornerShape of that radius.
    drawRoundRect(
        color = color,
        cornerRadius = CornerRadius(cornerRadius.toPx(), cornerRadius.toPx()),
        style = stroke
    )
}

/**
 * Emits nothing when there are no coupon offers and neither list is loading. onKitchenClick
 * receives a kitchen objectId, and only for cards whose banner links to a kitchen present in the
 * kitchen list.
 */
@Composable
fun KitchenOffersSection(
    viewModel: BannerViewModel,
    kitchenViewModel: KitchenViewModel,
    onKitchenClick: (String) -> Unit
) {
    // Each flow is collected only while the lifecycle is at least started, and any change
    // recomposes the section.
    val banners by viewModel.banners.collectAsStateWithLifecycle()
    val isLoading by viewModel.isLoading.collectAsStateWithLifecycle()
    val kitchens by kitchenViewModel.kitchens.collectAsStateWithLifecycle()
    val isKitchensLoading by kitchenViewModel.isLoading.collectAsStateWithLifecycle()

    // The Unit key runs this once when the section enters composition, not on recomposition. Only
    // banners are requested here; kitchens are used as the kitchen view model already holds them.
    LaunchedEffect(Unit) { viewModel.getHomeSlides() }

    // Recomputed only when either list changes. Example: banners A (coupon, linked k1), B (no
    // coupon) and C (coupon, linked k9, not loaded) give [A with k1, C with null].
    val offers = remember(banners, kitchens) {
        // If two kitchens share an objectId, associateBy keeps the last one.
        val kitchensById = kitchens.associateBy { it.objectId }
        banners.mapNotNull { banner ->
            if (!banner.hasCoupon) return@mapNotNull null
            // A missing link id or an unknown kitchen gives a null kitchen. The card is still
            // shown, but tapping its arrow does nothing.
            KitchenOfferUiModel(banner = banner, kitchen = banner.linkedKitchenId?.let(kitchensById::get))
        }
    }

    // This return leaves the composable with no header. While either list is loading, the header
    // and skeleton still appear, even if no offers result.
    if (offers.isEmpty() && !isLoading && !isKitchensLoading) return

    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource("kitchen_offers"),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 16.dp)
        )

        Spacer(modifier = Modifier.height(12.dp))

        // return@Column exits only the Column's content, so the skeleton replaces the offer row
        // under the header.
        if (isLoading || isKitchensLoading) {
            KitchenOffersSectionSkeleton()
            return@Column
        }

        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Keying by banner objectId keeps each card's remembered state (copied flag, resolved
            // image URL) with its banner when the list changes. These ids must be unique among
            // offers, because LazyRow rejects duplicate keys.
            items(
                count = offers.size,
                key = { index -> offers[index].banner.objectId }
            ) { index ->
                KitchenOfferCard(
                    banner = offers[index].banner,
                    kitchen = offers[index].kitchen,
                    onClick = {
                        offers[index].kitchen?.objectId?.let(onKitchenClick)
                    }
                )
            }
        }
    }
}

/**
 * Card layout is an image slot, a text and coupon column taking the remaining width, and a
 * trailing tap target. onClick is bound only to that trailing target, not to the whole card.
 */
@Composable
internal fun KitchenOfferCard(
    banner: Banner,
    kitchen: Kitchen?,
    onClick: () -> Unit
) {
    // Per-card flag that drives the coupon box's color, icon and label. It is lost when the item
    // leaves composition.
    var isCopied by remember { mutableStateOf(false) }
    val clipboardManager = LocalClipboardManager.current
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // A blank subtitle becomes null, so whitespace-only text never takes a line.
    val secondaryText = banner.subTitle?.takeIf { it.isNotBlank() }
    val couponCode = banner.displayCouponCode

    // Keyed on isCopied, so each change from false to true starts a 2500 ms timer that clears the
    // flag. A second tap while already copied sets true again, which does not restart the effect,
    // so the timer still counts from the first tap.
    LaunchedEffect(isCopied) {
        if (isCopied) {
            delay(2500)
            isCopied = false
        }
    }

    // The 300dp width and 96dp minimum height match the skeleton placeholders. Card elevation is
    // 0, so the only shadow is the modifier's unclipped one with its own low-alpha colors.
    Card(
        modifier = Modifier
            .width(300.dp)
            .heightIn(min = 96.dp)
            .shadow(8.dp, RoundedCornerShape(16.dp), clip = false, ambientColor = Color.Black.copy(alpha = 0.08f), spotColor = Color.Black.copy(alpha = 0.12f)),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A fixed 90dp square is clipped on its start corners to match the card's 16dp radius.
            // Start is the left edge in LTR and the right edge in RTL.
            Box(
                modifier = Modifier
                    .size(90.dp)
                    .clip(RoundedCornerShape(topStart = 16.dp, bottomStart = 16.dp))
            ) {
                // The kitchen name, when known, is used as the image's content description.
                KitchenOfferBannerImage(banner.mainImage, kitchen?.name)
            }

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.Center
            ) {
                // The title, then the subtitle under it. A blank subtitle was already turned into
                // null.
                if (!banner.title.isNullOrBlank()) {
                    Text(
                        text = banner.title,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                if (secondaryText != null) {
                    Text(
                        text = secondaryText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(top = 2.dp)
                    )
                }

                // The coupon box appears only when the banner yields a display coupon code.
                if (couponCode != null) {
                    val codeColor = if (isCopied) CouponGreen else BrandOrange
                    val interactionSource = remember { MutableInteractionSource() }
                    // Rebuilt only when the clipboard manager or code changes. It writes the plain
                    // code to the clipboard and then flips the copied flag.
                    val tapCopyCoupon = remember(clipboardManager, couponCode) {
                        {
                            clipboardManager.setText(AnnotatedString(couponCode))
                            isCopied = true
                        }
                    }
                    // Modifier order matters here: the outer paddings set the margin, the dashed
                    // border is drawn around what remains, the click area covers exactly the
                    // bordered box, and the inner padding spaces the text from the border.
                    // indication = null shows no ripple on tap.
                    Column(
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .padding(horizontal = 6.dp)
                            .fillMaxWidth()
                            .dashedBorder(color = codeColor, cornerRadius = 12.dp)
                            .clickable(interactionSource, indication = null, onClick = tapCopyCoupon)
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Line height equals font size on all three coupon lines, which keeps the
                        // stacked label, code and copy hint compact.
                        Text(
                            text = stringResource("use_coupon_label"),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 11.sp,
                            lineHeight = 11.sp,
                            // Without font padding the compact coupon lines sit tightly together.
                            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                        )
                        // The code takes the same color as the border, so both turn green together
                        // while copied.
                        Text(
                            text = couponCode,
                            color = codeColor,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 18.sp,
                            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                        )
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            // The icon and the label below swap together with isCopied, so the box
                            // reads as a copy prompt or a confirmation.
                            Icon(
                                imageVector = if (isCopied) Icons.Outlined.CheckCircle else Icons.Outlined.ContentCopy,
                                contentDescription = null,
                                tint = codeColor,
                                modifier = Modifier.size(12.dp)
                            )
                            Text(
                                text = stringResource(if (isCopied) "copied_inline_label" else "copy_label"),
                                color = codeColor,
                                fontSize = 11.sp,
                                lineHeight = 11.sp,
                                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                            )
                        }
                    }
                }
            }

            // The card's onClick is attached only here, in both layout directions.
            Row(
                modifier = Modifier
                    .padding(end = 12.dp)
                    .clickable(remember { MutableInteractionSource() }, indication = null, onClick = onClick),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only in RTL does a small kitchen badge precede the arrow. In LTR the tap target
                // holds just the arrow.
                if (isRtl) {
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.surfaceVariant),
                        contentAlignment = Alignment.Center
                    ) {
                        // A null kitchen, logo or URL, or a blank URL, falls back to the
                        // restaurant icon.
                        val logoUrl = kitchen?.logo?.url
                        if (!logoUrl.isNullOrBlank()) {
                            AsyncImage(
                                model = logoUrl,
                                contentDescription = kitchen?.name,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier
                                    .size(22.dp)
                                    .clip(CircleShape)
                            )
                        } else {
                            Icon(Icons.Outlined.Restaurant, null, tint = BrandOrange, modifier = Modifier.size(12.dp))
                        }
                    }
                }

                // The arrow points toward the end edge in both layout directions.
                Icon(
                    imageVector = if (isRtl) Icons.Outlined.ArrowBack else Icons.Outlined.ArrowForward,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}

/**
 * Resolves a URL for a banner image and shows it, or shows a skeleton when no URL is available yet
 * or at all.
 */
@Composable
private fun KitchenOfferBannerImage(mainImage: MainImage?, contentDescription: String?) {
    val objectId = mainImage?.objectId
    // A null id skips the cache lookup entirely.
    val cachedUrl = objectId?.let(kitchenOfferImageUrlCache::get)
    // The URL comes from the image's own non-blank url first, then from the shared cache. Keying on both url
    // and id resets the state when a card is reused for a different image.
    var resolvedImageUrl by remember(mainImage?.url, objectId) {
        // Example: a blank url with an id already cached uses the cached URL without any network
        // call.
        mutableStateOf(mainImage?.url?.ifBlank { null } ?: cachedUrl)
    }

    // A fetch starts only when no URL is known and a non-blank id exists. The effect is keyed on
    // objectId, so a new id cancels the old fetch. Once a URL is set, this branch leaves
    // composition.
    if (resolvedImageUrl == null && !objectId.isNullOrBlank()) {
        LaunchedEffect(objectId) {
            try {
                // A repository and HTTP client are built for each fetch.
                val repository = OrderRepository(OrderApi(HttpClientFactory.create()))
                // The lookup runs on the Default dispatcher, off the main thread.
                val result = withContext(Dispatchers.Default) {
                    repository.getImageById(objectId)
                }
                // A failure result is ignored, so the URL stays null and the skeleton remains. On
                // success the URL is cached first, so cards for the same id later start with it
                // and skip the fetch.
                result.onSuccess { imageUrl ->
                    kitchenOfferImageUrlCache.put(objectId, imageUrl)
                    resolvedImageUrl = imageUrl
                }
            } catch (e: Exception) {
                // The skeleton stays in place when the URL can't be resolved.
            }
        }
    }

    // While the resolved URL is downloading, the loading slot shows a square skeleton. The return
    // skips the fallback skeleton below.
    if (resolvedImageUrl != null) {
        SubcomposeAsyncImage(
            model = resolvedImageUrl,
            contentDescription = contentDescription,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp),
            loading = {
                SkeletonBox(
                    modifier = Modifier.fillMaxSize(),
                    shape = RectangleShape
                )
            }
        )
        return
    }

    // Shown when no URL is known, whether a fetch is pending, failed, or the image has no usable
    // id.
    SkeletonBox(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp),
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
    )
}

/**
 * A 54dp white circle holds a 46dp logo, leaving a 4dp white ring ((54 − 46) / 2). It falls back
 * to a restaurant icon when the logo URL is null or blank.
 */
@Composable
private fun KitchenOfferLogo(kitchen: Kitchen?) {
    Box(
        modifier = Modifier
            .size(54.dp)
            .clip(CircleShape)
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        val logoUrl = kitchen?.logo?.url
        if (!logoUrl.isNullOrBlank()) {
            AsyncImage(
                model = logoUrl,
                contentDescription = kitchen?.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(46.dp)
                    .clip(CircleShape)
            )
        } else {
            Icon(Icons.Outlined.Restaurant, null, tint = BrandOrange, modifier = Modifier.size(26.dp))
        }
    }
}

/**
 * Shows two placeholders with the same size, corner radius, padding and spacing as real cards, so
 * the row keeps its shape when the data arrives.
 */
@Composable
private fun KitchenOffersSectionSkeleton() {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        items(
            count = 2,
            itemContent = {
                SkeletonBox(
                    modifier = Modifier
                        .width(300.dp)
                        .height(96.dp),
                    shape = RoundedCornerShape(16.dp)
                )
            }
        )
    }
}

/**
 * Coupon accent colors: BrandOrange is the normal coupon and icon tint, and CouponGreen replaces
 * it while a code shows as copied.
 */
private val BrandOrange = Color(0xFFFE5E1E)
private val CouponGreen = Color(0xFF1FAE53)
