/*
 * Holds three fixed Compose lambdas that draw SkeletonBox placeholders for meal offers. One is a
 * lazy list item, and two serve Coil subcompose images while they load. Each is created once and
 * shared by every caller.
 */
package com.example.telneren.ui.kitchen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.example.telneren.ui.components.skeleton.SkeletonBox

/**
 * offerCardSkeleton receives the item index from LazyItemScope but ignores it, so it draws the
 * same 150 by 180 dp box with 16.dp corners for every index.
 */
internal object ComposableSingletonsMealOffersSection {
    // Shared composable lambdas used as skeleton placeholders in the meal offers section.
    @JvmField
    val offerCardSkeleton: @Composable LazyItemScope.(Int) -> Unit = {
        SkeletonBox(
            modifier = Modifier.width(150.dp).height(180.dp),
            shape = RoundedCornerShape(16.dp)
        )
    }

    /**
     * The 4.dp padding comes after fillMaxSize, so the circle sits inset from every edge of the
     * image slot.
     */
    @JvmField
    val offerIconSkeleton: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        SkeletonBox(
            modifier = Modifier.fillMaxSize().padding(4.dp),
            shape = CircleShape
        )
    }

    /**
     * This one fills the slot edge to edge, with the same 16.dp corners as the card skeleton.
     */
    @JvmField
    val offerImageSkeleton: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        SkeletonBox(modifier = Modifier.fillMaxSize(), shape = RoundedCornerShape(16.dp))
    }
}
