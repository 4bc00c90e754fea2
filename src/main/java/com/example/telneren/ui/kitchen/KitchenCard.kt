/*
 * Draws one tappable card for a Kitchen: a 130dp banner, the name, the classification, a line with
 * the minimum time before ordering, and either a rating with its review count or a "new" badge. A
 * circular logo sits on top of all of this. The values are read from the Kitchen once at the top
 * and passed into Text and image composables. The outer Box stacks the card and then the logo, so
 * the logo is drawn last and appears on top. The only output is the click callback, which receives
 * the kitchen's objectId.
 */
package com.example.telneren.ui.kitchen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.example.telneren.data.models.Kitchen
import com.example.telneren.ui.utils.stringResource

/**
 * This colour is private to this file and is used only for the badge text.
 */
private val BrandOrange = Color(0xFFFE5E1E)

/**
 * The callback receives only kitchen.objectId, not the whole Kitchen. It defaults to a no-op, so
 * callers that need no navigation can leave it out.
 */
@Composable
fun KitchenCard(
    kitchen: Kitchen,
    onKitchenClick: (String) -> Unit = {}
) {
    // Both values are read once here. Only reviews decides which branch of the bottom row is
    // shown.
    val rating = kitchen.avarageRate
    val reviews = kitchen.reviewsCount

    // If either the classification or its name is null, the Text gets an empty string. It is still
    // composed, so the spacers around it keep the same layout.
    val cuisineText = kitchen.classification?.name.orEmpty()

    // The banner uses bannerImage first and falls back to the logo URL. If both are missing, the
    // model passed to the image is null.
    val bannerUrl = kitchen.bannerImage?.url ?: kitchen.logo?.url

    // The card takes 91.8% of the parent width, so a 360dp parent gives about 330dp. Because
    // clickable comes after padding, the 8dp of vertical padding above and below the card does not
    // respond to taps.
    Box(
        modifier = Modifier
            .fillMaxWidth(0.918f)
            .padding(horizontal = 0.dp, vertical = 8.dp)
            .clickable { onKitchenClick(kitchen.objectId) },
        contentAlignment = Alignment.TopCenter
    ) {
        // Main card container
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(MaterialTheme.colorScheme.surface),
            contentAlignment = Alignment.TopStart
        ) {
            // The inner Box is clipped to 14dp corners. The banner is also clipped at its top
            // corners with the same radius, so the image cannot draw past the card's rounded top.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Banner image, falling back to the logo
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(130.dp)
                        .clip(RoundedCornerShape(topStart = 14.dp,topEnd=14.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // While the image loads, a surfaceVariant box fills the full 130dp slot, so
                    // the card does not change height when the image arrives. Crop fills the slot
                    // without leaving empty bands.
                    SubcomposeAsyncImage(
                        model = bannerUrl,
                        contentDescription = kitchen.name,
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
                }

                // Content area
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Kitchen name
                    Text(
                        text = kitchen.name,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )

                    // This 2dp gap separates the name from the classification. The 6dp gap below
                    // separates the classification from the bottom row.
                    Spacer(modifier = Modifier.height(2.dp))

                    // Classification
                    Text(
                        text = cuisineText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp
                    )

                    Spacer(modifier = Modifier.height(6.dp))

                    // Bottom row: time info and rating
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Clock + minimum time before ordering
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // The glyph is 12sp, one step larger than the 11sp label beside it.
                            // The same sizing is used for the rating glyph.
                            Text(
                                text = "\uD83D\uDD50",
                                fontSize = 12.sp
                            )
                            Spacer(modifier = Modifier.width(4.dp))

                            // minMinutesBeforeOrdering is inserted exactly as stored, in front of
                            // the label, with no unit conversion.
                            Text(
                                text = "${kitchen.minMinutesBeforeOrdering} ساعات الوقت قبل الطلب",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 11.sp
                            )
                        }

                        // Rating or new badge

                            if (reviews != null && reviews > 0) {
                                // Rating display
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start
                                ) {
                                    // This branch runs only when reviews is non-null and greater
                                    // than zero. For example, a rating of 4.5 with 12 reviews
                                    // shows "4.5 (12)" followed by the glyph. Null or 0 reviews
                                    // falls through to the badge.
                                    Text(
                                        text =  "$rating ($reviews)",
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 11.sp
                                    )
                                    Spacer(modifier = Modifier.width(4.dp))
                                    Text(
                                        text = "\u2B50",
                                        fontSize = 12.sp
                                    )

                                }
                            } else {
                                // New badge for kitchens with no reviews
                                Box(
                                    modifier = Modifier
                                        .background(
                                            color = Color(0xFFFFECE0),
                                            shape = RoundedCornerShape(20.dp)
                                        )
                                        .padding(horizontal = 10.dp, vertical = 2.dp),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // The text comes from the stringResource helper imported from
                                    // ui.utils. It is called with the key "new_badge", not with a
                                    // resource ID.
                                    Text(
                                        text =  stringResource("new_badge"),
                                        color = BrandOrange,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                }

                        }
                    }
                }
            }
        }

        // Logo overlapping the banner at the top end
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 107.dp, end = 16.dp)
                .size(46.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.surface)
                .padding(2.dp),
            contentAlignment = Alignment.Center
        ) {
            // The logo box is offset 107dp from the top and is 46dp tall, so it spans 107–153dp.
            // Its centre sits at 130dp, which is exactly the banner's bottom edge, so half of the
            // logo overlaps the banner. The 2dp inner padding on the surface-coloured circle
            // leaves a ring around the image. The contentDescription is null because the banner
            // already carries the kitchen name.
            SubcomposeAsyncImage(
                model = kitchen.logo?.url,
                contentDescription = null,
                modifier= Modifier.fillMaxSize().clip(CircleShape),
                loading = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                    )
                },
                contentScale=ContentScale.Crop
            )

        }
    }
}
