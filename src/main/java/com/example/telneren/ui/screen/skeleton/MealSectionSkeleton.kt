/*
 * Draws a fixed loading placeholder for a meal list. It shows two sections, each with a title bar
 * and three item rows, and a thin divider after each row. Every shape is a SkeletonBox with
 * hard-coded sizes, so it takes no parameters and holds no state.
 */
package com.example.telneren.ui.screen.skeleton

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.telneren.ui.components.skeleton.SkeletonBox

@Composable
fun MealSectionSkeleton() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Two sections with three rows each give six item rows and six dividers in total.
        repeat(2) {
            // Section title bar, sized smaller than the item rows below it.
            SkeletonBox(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 10.dp)
                    .width(100.dp)
                    .height(18.dp),
                shape = RoundedCornerShape(6.dp)
            )

            repeat(3) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Square image placeholder; at 90dp it sets the row's height, and the text
                    // column is centred against it.
                    SkeletonBox(
                        modifier = Modifier.size(90.dp),
                        shape = RoundedCornerShape(12.dp)
                    )

                    // The weight of 1f makes this column fill the width left after the 90dp square
                    // and its 12dp gap. That leaves SpaceBetween no free space to distribute.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Four bars of differing widths and heights: one title-sized, two body
                        // lines and one short trailing line.
                        SkeletonBox(modifier = Modifier.width(130.dp).height(15.dp))
                        SkeletonBox(modifier = Modifier.width(200.dp).height(11.dp))
                        SkeletonBox(modifier = Modifier.width(200.dp).height(11.dp))
                        SkeletonBox(modifier = Modifier.width(70.dp).height(13.dp))
                    }
                }

                // A 1dp-high full-width bar inset 16dp on each side serves as the divider. It also
                // follows the last row of each section.
                SkeletonBox(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .height(1.dp)
                )
            }
        }
    }
}
