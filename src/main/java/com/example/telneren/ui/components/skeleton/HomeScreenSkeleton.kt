/*
 * Builds a loading placeholder for the home screen out of plain boxes, each clipped to a rounded
 * or circular shape and filled with an animated gradient. Every SkeletonBox calls shimmerBrush
 * itself, so each box runs its own infinite transition rather than sharing one. The only other
 * input they share is the MaterialTheme colour scheme. HomeScreenSkeleton stacks the header, ads
 * pager, filter chips and one kitchen section top to bottom in a full-size column, separated by
 * fixed spacers.
 */
package com.example.telneren.ui.components.skeleton

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Shimmering placeholder layout shown while the home screen loads.
 */

@Composable
fun shimmerBrush(): Brush {
    // The transition lives in the calling composable's slot, so each SkeletonBox keeps its own
    // animation clock across recompositions.
    val transition = rememberInfiniteTransition(label = "shimmer")
    // The value runs linearly from 0 to 1000 every 1000 ms, then jumps back to 0 (Restart, not
    // Reverse), so the highlight always sweeps left to right.
    val translateAnim by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmer_translate"
    )

    // The gradient spans 300 px ending at translateAnim, with the lighter surface colour in the
    // middle. At 500 ms it runs from x=200 to x=500 and peaks at x=350. The default clamp tiling
    // paints surfaceVariant on both sides of that span, so the highlight centre travels from
    // x=-150 to x=850 px.
    return Brush.linearGradient(
        colors = listOf(
            MaterialTheme.colorScheme.surfaceVariant,
            MaterialTheme.colorScheme.surface,
            MaterialTheme.colorScheme.surfaceVariant
        ),
        start = androidx.compose.ui.geometry.Offset(translateAnim - 300f, 0f),
        end = androidx.compose.ui.geometry.Offset(translateAnim, 0f)
    )
}

@Composable
fun SkeletonBox(
    modifier: Modifier,
    shape: Shape = RoundedCornerShape(8.dp)
) {
    // The clip comes before the background, so the shimmer is painted only inside the shape and
    // not across the full rectangular bounds.
    Box(
        modifier = modifier
            .clip(shape)
            .background(shimmerBrush())
    )
}

/** Header placeholder */
@Composable
fun HomeHeaderSkeleton() {
    // SpaceBetween pushes the location group to the left edge and the two action circles to the
    // right edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            SkeletonBox(modifier = Modifier.size(22.dp), shape = CircleShape)
            // Two stacked bars, 10dp and 14dp tall, stand in for a small label above a larger
            // value.
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                SkeletonBox(modifier = Modifier.width(60.dp).height(10.dp))
                SkeletonBox(modifier = Modifier.width(120.dp).height(14.dp))
            }
            SkeletonBox(modifier = Modifier.size(18.dp), shape = CircleShape)
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            SkeletonBox(modifier = Modifier.size(26.dp), shape = CircleShape)
            SkeletonBox(modifier = Modifier.size(26.dp), shape = CircleShape)
        }
    }
}

/** Ads pager placeholder (198.dp high) with page indicator dots */
@Composable
fun AdsPagerSkeleton() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The padding is applied before the height, so the banner is inset 16dp from each side
        // while keeping the full 198dp height.
        SkeletonBox(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(198.dp),
            shape = RoundedCornerShape(16.dp)
        )
        Spacer(Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            repeat(4) {
                // Only index 0 is treated as the current page. It is drawn 20dp wide, while the
                // other three dots are 8dp, so the row spans 20+3·8+3·6 = 62dp.
                val isActive = it == 0
                SkeletonBox(
                    modifier = Modifier
                        .width(if (isActive) 20.dp else 8.dp)
                        .height(8.dp),
                    shape = RoundedCornerShape(4.dp)
                )
            }
        }
    }
}

/** Category chips */
@Composable
fun KitchenFilterBarSkeleton() {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
    ) {
        items(6) {
            // The six chips get uneven widths so they read as text of different lengths. Index 5
            // falls to the else branch and gets 64dp.
            val widthVal = when (it) { 0 -> 48; 1 -> 82; 2 -> 68; 3 -> 72; 4 -> 52; else -> 64 }
            SkeletonBox(
                modifier = Modifier.width(widthVal.dp).height(32.dp),
                shape = CircleShape
            )
        }
    }
}

/** One kitchen card placeholder (198.dp high) */
@Composable
fun KitchenCardSkeleton() {
    // The card takes 91.8% of the parent's width. It is centred by the CenterHorizontally column
    // in KitchenSectionSkeleton, not by its own modifiers.
    Box(
        modifier = Modifier
            .fillMaxWidth(0.918f)
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        SkeletonBox(
            modifier = Modifier
                .fillMaxWidth()
                .height(198.dp),
            shape = RoundedCornerShape(14.dp)
        )
        // As a later child of the Box, this overlay draws on top of the card. TopEnd alignment
        // plus the padding places the 46dp circle 16dp from the right edge, between 95dp and 141dp
        // from the card's top, inside the 198dp card.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 95.dp, end = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            SkeletonBox(
                modifier = Modifier.size(46.dp),
                shape = CircleShape
            )
        }
    }
}

/** Section Skeleton */
@Composable
fun KitchenSectionSkeleton(showTitle: Boolean = true) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        // Callers can pass false to drop the 80×22dp title bar and show only the cards.
        if (showTitle) {
            SkeletonBox(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .width(80.dp)
                    .height(22.dp),
                shape = RoundedCornerShape(6.dp)
            )
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each card occupies 198dp plus 8dp padding above and below, so the three cards stack
            // to 642dp.
            repeat(3) { KitchenCardSkeleton() }
        }
    }
}

/** Main home screen skeleton */
@Composable
fun HomeScreenSkeleton() {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.Start
    ) {
        HomeHeaderSkeleton()
        AdsPagerSkeleton()
        Spacer(Modifier.height(16.dp))
        KitchenFilterBarSkeleton()
        Spacer(Modifier.height(16.dp))
        // Uses the default showTitle = true, so the section's title bar is shown.
        KitchenSectionSkeleton()
        Spacer(Modifier.height(16.dp))
    }
}
