/*
 * Renders a meal's discounted price in two layouts: a list-card column and a detail pill. Both use
 * one orange color. Each layout reads a MealDiscountInfo that is remembered per price pair. Its
 * showOriginalPrice flag decides whether the struck-through old price appears. Its discountPercent
 * decides whether the percent badge appears. Prices are formatted with formatWithCommas and
 * followed by the localized currency label, except the old price in the detail pill, which has no
 * currency text.
 */
package com.example.telneren.ui.components.meal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utilis.formatWithCommas
import com.example.telneren.utils.MealDiscountInfo
import com.example.telneren.utils.mealDiscountInfo

/**
 * The same orange fills the background of the percent badge and of the detail pill.
 */
private val BrandOrange = Color(0xFFFE5E1E)

/**
 * Caches the result of mealDiscountInfo keyed on both prices, so it is recomputed only when either
 * price changes, not on every recomposition.
 */
@Composable
private fun rememberMealDiscountInfo(
    originalPrice: Double?,
    currentPrice: Double?,
): MealDiscountInfo = remember(originalPrice, currentPrice) {
    mealDiscountInfo(originalPrice, currentPrice)
}

/** Pill badge: percent followed by the discount label. */
@Composable
fun MealDiscountPercentBadge(
    percent: Int,
    modifier: Modifier = Modifier,
) {
    // RoundedCornerShape(50) sets a 50 percent corner radius, so both ends stay fully rounded
    // whatever the badge height.
    Box(
        modifier = modifier
            .background(BrandOrange, RoundedCornerShape(50))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // For percent 20 the text is "20% " followed by the localized discount_label string.
        Text(
            text = "$percent% ${stringResource("discount_label")}",
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Meal card (list): strikethrough old price above, current price + `%` badge on one row.
 */
@Composable
fun MealListDiscountPrices(
    originalPrice: Double?,
    currentPrice: Double?,
    modifier: Modifier = Modifier,
) {
    val discount = rememberMealDiscountInfo(originalPrice, currentPrice)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The old price needs both the flag and a non-null value. The null check also lets the
        // compiler smart-cast originalPrice for formatting.
        if (discount.showOriginalPrice && originalPrice != null) {
            Text(
                text = "${originalPrice.formatWithCommas()} ${stringResource("currency")}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = adaptiveSp(12),
                textDecoration = TextDecoration.LineThrough,
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // When currentPrice is null, the row holds at most the percent badge.
            if (currentPrice != null) {
                Text(
                    text = "${currentPrice.formatWithCommas()} ${stringResource("currency")}",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = adaptiveSp(14.72),
                    fontWeight = FontWeight.ExtraBold,
                )
            }
            // The badge is drawn only when discountPercent is non-null, so no badge and no spacing
            // appear otherwise.
            discount.discountPercent?.let { pct ->
                MealDiscountPercentBadge(percent = pct)
            }
        }
    }
}

/**
 * Meal details: orange pill with current price and the struck-through old price beside it.
 */
@Composable
fun MealDetailDiscountPriceBadge(
    originalPrice: Double?,
    currentPrice: Double?,
    modifier: Modifier = Modifier,
) {
    val discount = rememberMealDiscountInfo(originalPrice, currentPrice)

    // Unlike the badge's percent shape, this pill uses a fixed 20.dp corner radius.
    Box(
        modifier = modifier
            .background(BrandOrange, RoundedCornerShape(20.dp))
            .padding(horizontal = 14.dp, vertical = 6.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (currentPrice != null) {
                Text(
                    text = "${currentPrice.formatWithCommas()} ${stringResource("currency")}",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // Uses the same two conditions as the list layout. The old price is white at 60
            // percent alpha and shows the number only, without the currency label.
            if (discount.showOriginalPrice && originalPrice != null) {
                Text(
                    text = originalPrice.formatWithCommas(),
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 11.sp,
                    textDecoration = TextDecoration.LineThrough,
                )
            }
        }
    }
}
