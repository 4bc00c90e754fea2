/*
 * Holds a reusable lazy-list item lambda that draws the loading placeholder for one category row.
 * The row is a stack of an icon block, a label bar and a thin underline, centred with 4 dp gaps.
 */
package com.example.telneren.ui.components.skeleton

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The lambda ignores its Int index, so every row drawn with it looks the same.
 */
object ComposableSingletonsHomeScreenSkeleton {
    // Placeholder item for a skeleton category row: icon, label and underline
    internal val categoryItem: @Composable LazyItemScope.(Int) -> Unit = { _ ->
        Column(
            verticalArrangement   = Arrangement.spacedBy(4.dp),
            horizontalAlignment   = Alignment.CenterHorizontally,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp)
        ) {
            // A 44 dp square with 12 dp corners takes the icon's place.
            SkeletonBox(
                modifier = Modifier.size(44.dp),
                shape    = RoundedCornerShape(12.dp)
            )
            // A 40 by 10 dp bar takes the label's place.
            SkeletonBox(
                modifier = Modifier.width(40.dp).height(10.dp),
                shape    = RoundedCornerShape(4.dp)
            )

            // At 52 dp this line is wider than the 40 dp label, so when centred it extends 6 dp
            // past the label on each side.
            SkeletonBox(
                modifier = Modifier.width(52.dp).height(2.dp),
                shape    = RoundedCornerShape(1.dp)
            )
        }
    }
}
