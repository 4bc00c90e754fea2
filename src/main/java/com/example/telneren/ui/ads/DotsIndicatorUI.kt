/*
 * Draws a centered row of thin bars, one for each of totalDots. The bar whose index equals
 * selectedIndex is wider and filled with the brand orange gradient, while the others are narrow
 * and dimmed. Moving the highlight only needs a recomposition with a new selectedIndex.
 */
package com.example.telneren.ui.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.telneren.ui.theme.AuthTheme

/**
 * If totalDots is zero or less, the row is empty. If selectedIndex is outside 0 until totalDots,
 * no bar is highlighted.
 */
@Composable
fun DotsIndicatorUI(totalDots: Int, selectedIndex: Int) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        for (i in 0 until totalDots) {
            val isSelected = i == selectedIndex

            // The selected bar's gradient runs between the two AuthTheme orange values, which are
            // wrapped in Color.
            val brush = if (isSelected)
                Brush.linearGradient(
                    colors = listOf(
                        Color(AuthTheme.BrandOrange),
                        Color(AuthTheme.BrandOrangeDark)
                    )
                )
            else {
                // Both color stops are equal, so unselected bars get a flat onSurface tint at 20
                // percent alpha.
                Brush.linearGradient(
                    colors = listOf(
                        MaterialTheme.colorScheme.onSurface.copy(alpha = .20f),
                        MaterialTheme.colorScheme.onSurface.copy(alpha = .20f),
                    )
                )
            }

            // Each bar is 3 dp tall with 2 dp on each side. With 4 dots, for example, the bars
            // take 24 + 3 × 12 = 60 dp, plus 16 dp of padding, for 76 dp in all.
            Box(
                modifier = Modifier
                    .padding(horizontal = 2.dp)
                    .height(3.dp)
                    .width(if (isSelected) 24.dp else 12.dp)
                    .background(
                        brush = brush,
                        shape = RoundedCornerShape(3.dp)
                    )
            )
        }
    }
}
