/*
 * Supplies two file-private composable lambdas that fit Coil's SubcomposeAsyncImage loading and
 * error slots. Each ignores its scope and state arguments and draws one full-size skeleton box
 * with 14 dp rounded corners.
 */
package com.example.telneren.ui.ads

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.example.telneren.ui.components.skeleton.SkeletonBox

// Skeleton placeholders shown while an ad image loads or after it fails.
private val loadingPlaceholder: @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading) -> Unit =
    { _, _ -> SkeletonBox(Modifier.fillMaxSize(), RoundedCornerShape(14.dp)) }
/**
 * This matches the loading placeholder exactly, so a failed image keeps showing the skeleton
 * rather than switching to a separate error graphic.
 */
private val errorPlaceholder: @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Error) -> Unit =
    { _, _ -> SkeletonBox(Modifier.fillMaxSize(), RoundedCornerShape(14.dp)) }
