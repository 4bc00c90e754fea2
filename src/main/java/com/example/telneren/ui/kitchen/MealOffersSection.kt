/*
 * Renders a horizontal strip of meal cards, each with an image, price, an optional struck-through
 * original price and a discount ribbon. MealOffersSection picks one of three outcomes: nothing, a
 * loading skeleton, or a LazyRow of MealOfferCard items. Each card reports its meal's objectId
 * through onMealClick. Inside a card, mealDiscountInfo supplies the ribbon percent and decides
 * whether the original price is shown. DiscountRibbon mirrors itself for right-to-left layouts.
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.example.telneren.data.models.KitchenLogoImage
import com.example.telneren.data.models.Meal
import com.example.telneren.data.models.MealImage
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.formatWithCommas
import com.example.telneren.utils.mealDiscountInfo

@Composable
fun MealOfferCard(
    meal: Meal,
    onClick: () -> Unit
) {
    // Keyed on both prices, so the discount is recomputed only when either price changes and is
    // reused across other recompositions. Both discountPercent and showOriginalPrice below read
    // from this one result.
    val discountInfo = remember(meal.originalPrice, meal.price) {
        mealDiscountInfo(originalPrice = meal.originalPrice, currentPrice = meal.price)
    }
    // Passed with indication = null, so taps register with no ripple or pressed feedback. It is
    // remembered so the same source survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }

    // Box children draw in declaration order, so each later child sits on top: image, gradient,
    // ribbon, logo badge, then text. The rounded clip also trims the part of the ribbon band that
    // reaches past the card's corner.
    Box(
        modifier = Modifier
            .width(150.dp)
            .height(180.dp)
            .clip(RoundedCornerShape(16.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) { onClick() },
        contentAlignment = Alignment.TopStart
    ) {
        // A null image object, a null url and an empty url all fall through to the placeholder
        // branch. The preview's empty url lands here.
        if (!meal.mainImage?.url.isNullOrEmpty()) {
            // Only a loading slot is supplied; it shows a plain surfaceVariant fill until the
            // image arrives.
            SubcomposeAsyncImage(
                model = meal.mainImage?.url,
                contentDescription = meal.name,
                modifier = Modifier.fillMaxSize(),
                loading = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                    )
                },
                contentScale = ContentScale.Crop
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                Text("🍽", fontSize = 30.sp)
            }
        }

        // The three stops are spread evenly, so the top half stays clear. The bottom half then
        // darkens to 0xCC black, which is about 80% opaque, keeping the white text readable over
        // any photo.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            Color.Transparent,
                            Color(0xCC000000)
                        )
                    )
                )
        )

        // The ribbon appears only when mealDiscountInfo yields a non-null percent. TopStart
        // becomes the top-right corner in RTL, which matches DiscountRibbon's mirroring.
        discountInfo.discountPercent?.let { percent ->
            DiscountRibbon(
                percent = percent,
                modifier = Modifier.align(Alignment.TopStart)
            )
        }

        // A 36dp white circle inset 10dp from the top end corner, holding either the kitchen logo
        // or a one-letter fallback.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(10.dp)
                .size(36.dp)
                .background(Color.White, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // Uses the same null-or-empty rule as the main image, so a logo object with a blank
            // url still gets the letter fallback.
            if (!meal.kitchenLogo?.url.isNullOrEmpty()) {
                SubcomposeAsyncImage(
                    model = meal.kitchenLogo?.url,
                    contentDescription = meal.kitchenName ?: meal.name,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(4.dp)
                        .clip(CircleShape),
                    loading = {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(MaterialTheme.colorScheme.surfaceVariant, CircleShape)
                        )
                    },
                    contentScale = ContentScale.Crop
                )
            } else {
                // Shows the first character of kitchenName, falling back to a fixed letter when
                // the name is null. An empty name gives an empty string from take(1), which leaves
                // the circle blank.
                Text(
                    meal.kitchenName?.take(1) ?: "ك",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // Anchored to the bottom so the price and name sit over the darkest part of the gradient.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The whole price line is skipped when price is null, while the struck original
                // price can still appear beside it.
                meal.price?.let { price ->
                    Text(
                        "${price.formatWithCommas()} ${stringResource("currency")}",
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                }

                // Both conditions must hold. The null check guards the formatWithCommas call, and
                // unlike the current price, the struck price carries no currency label.
                if (discountInfo.showOriginalPrice && meal.originalPrice != null) {
                    Text(
                        meal.originalPrice.formatWithCommas(),
                        color = Color.White.copy(alpha = 0.6f),
                        fontSize = 11.sp,
                        textDecoration = TextDecoration.LineThrough,
                        maxLines = 1
                    )
                }
            }

            // Limited to one ellipsized line because the card width is fixed at 150dp.
            Text(
                meal.name,
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

@Composable
fun DiscountRibbon(
    percent: Int,
    modifier: Modifier = Modifier
) {
    // RTL flips both the rotation direction and the horizontal shift, so the band crosses the
    // top-right corner instead of the top-left.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    val ribbonWidth = 100.dp
    val ribbonHeight = 22.dp
    val cornerOffset = 18.dp

    // The 70dp box sets the ribbon's layout footprint, which is smaller than the 100dp band drawn
    // inside it.
    Box(
        modifier = modifier
            .size(70.dp)
    ) {
        // graphicsLayer moves the band only at draw time, so it still measures 100x22dp centred in
        // the 70dp box, overhanging 15dp on each side. In LTR, -45 degrees raises the right end,
        // and the -18dp shifts on x and y push the band up into the top-left corner.
        Box(
            modifier = Modifier
                .width(ribbonWidth)
                .height(ribbonHeight)
                .align(Alignment.Center)
                .graphicsLayer {
                    rotationZ = if (isRtl) 45f else -45f
                    translationX = if (isRtl) cornerOffset.toPx() else -cornerOffset.toPx()
                    translationY = -cornerOffset.toPx()
                }
                .background(AppOrange)
        ) {
            // fillMaxWidth plus TextAlign.Center centres the label along the rotated band; a
            // percent of 20 renders as "20%".
            Text(
                text = "$percent%",
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun MealOffersSection(
    meals: List<Meal>,
    isLoading: Boolean,
    onMealClick: (String) -> Unit
) {
    // With no meals and no loading, nothing is emitted, not even the header. While loading, the
    // skeleton replaces the list even if meals is non-empty.
    if (meals.isEmpty() && !isLoading) return

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource("meal_offers"),
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(12.dp))

        if (isLoading) {
            MealOffersSectionSkeleton()
        } else {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Keys tie each card's state to its meal across list changes. Keys must be unique,
                // so duplicate objectIds make LazyRow throw.
                items(meals, key = { it.objectId }) { meal ->
                    MealOfferCard(
                        meal = meal,
                        onClick = { onMealClick(meal.objectId) }
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun MealOfferCardPreview() {
    // Both urls are empty, so the preview exercises the fallback branches: the plate emoji
    // placeholder and the kitchen-name initial.
    val sampleMeal = Meal(
        "preview-meal",
        "فاهيتا بالرز الطويل",
        4000.0,
        5000.0,
        true,
        mainImage = MealImage("preview-image", ""),
        kitchenName = "الحمرا",
        kitchenLogo = KitchenLogoImage(
            url = "",
            objectId = "preview-logo"
        )
    )

    Box(
        modifier = Modifier
            .background(Color(0xFFF5F5F5))
            .padding(16.dp)
    ) {
        MealOfferCard(
            meal = sampleMeal,
            onClick = {}
        )
    }
}

@Composable
private fun MealOffersSectionSkeleton() {
    // The placeholders copy the card's size, corner radius, padding and spacing, so the row keeps
    // its height when real cards replace them.
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // A fixed count of four, whatever number of meals later arrives.
        items(4) {
            // Placeholder card shown while offers are loading
            Box(
                modifier = Modifier
                    .width(150.dp)
                    .height(180.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant)
            )
        }
    }
}
