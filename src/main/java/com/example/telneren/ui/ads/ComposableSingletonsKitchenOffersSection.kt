/*
 * Defines two file-private composable lambdas that draw SkeletonBox placeholders. One fits Coil's
 * SubcomposeAsyncImage loading slot and fills the width at 150 dp, with only the top corners
 * rounded. The other is a lazy-list item body.
 */
package com.example.telneren.ui.ads

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.example.telneren.ui.components.skeleton.SkeletonBox

// Skeleton placeholders for a loading offer image and for a loading offer row item.
private val loadingPlaceholder: @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading) -> Unit =
    { _, _ ->
        SkeletonBox(
            Modifier
                .fillMaxWidth()
                .height(150.dp),
            RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
        )
    }
/**
 * The item index is ignored, so every placeholder item is the same 300 by 96 dp box with 16 dp
 * corners.
 */
private val itemPlaceholder: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    SkeletonBox(
        Modifier
            .width(300.dp)
            .height(96.dp),
        RoundedCornerShape(16.dp)
    )
}
