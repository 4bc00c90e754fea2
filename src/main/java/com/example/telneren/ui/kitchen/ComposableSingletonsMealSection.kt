/*
 * Provides fixed Compose lambdas for a meal search field: a search icon, a close icon, placeholder
 * text, and an empty slot. It also holds a SkeletonBox shown while a Coil subcompose image is
 * loading. Each is an object field, so it is built once and the same lambda is reused by every
 * caller. The icons and text take the onSurfaceVariant color from the current MaterialTheme at the
 * point where they are composed.
 */
package com.example.telneren.ui.kitchen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.example.telneren.ui.components.skeleton.SkeletonBox
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveHeight
import com.example.telneren.utilis.adaptiveSp

internal object ComposableSingletonsMealSection {
    // Shared composable lambdas for the meal search field and meal image placeholders.
    @JvmField
    val closeIcon = @Composable {
        // The close icon is sized through adaptiveHeight(18) rather than a fixed dp value. Its
        // contentDescription is null, so accessibility services treat it as decorative.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier.size(adaptiveHeight(18)),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Emits no UI at all. It can be passed where a composable slot must be supplied but nothing
     * should appear.
     */
    @JvmField
    val emptyContent = @Composable {
    }

    /**
     * Uses 12.dp corners, which are tighter than the 16.dp used by the offer image skeleton.
     */
    @JvmField
    val mealImageSkeleton: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        SkeletonBox(
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(12.dp)
        )
    }

    @JvmField
    val searchIcon = @Composable {
        // This icon is slightly larger than the close icon, using adaptiveHeight(20) against 18,
        // with the same tint and a null description.
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.size(adaptiveHeight(20)),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    @JvmField
    val searchPlaceholderText = @Composable {
        // The text is looked up by the string key search_meals through the app's own
        // stringResource helper, and its size is scaled with adaptiveSp(14).
        Text(
            text = stringResource("search_meals"),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = adaptiveSp(14)
        )
    }
}
