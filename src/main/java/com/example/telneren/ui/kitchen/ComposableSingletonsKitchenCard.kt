/*
 * Provides two fixed Compose lambdas that draw a SkeletonBox while a Coil subcompose image is in
 * its Loading state. Each one fills whatever space the image gives it, and they differ only in
 * shape. Because they are object fields, each lambda is built once and the same instance is reused
 * by every caller.
 */
package com.example.telneren.ui.kitchen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.example.telneren.ui.components.skeleton.SkeletonBox

internal object ComposableSingletonsKitchenCard {
    // Shared composable lambdas used as loading placeholders for the kitchen card images.
    @JvmField
    val loadingRoundedSkeleton: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        SkeletonBox(
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp)
        )
    }

    /**
     * This is the same placeholder clipped to a full circle. The rounded variant above rounds only
     * its top two corners at 14.dp and leaves the bottom square.
     */
    @JvmField
    val loadingCircleSkeleton: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        SkeletonBox(
            modifier = Modifier.fillMaxSize(),
            shape = CircleShape
        )
    }
}
