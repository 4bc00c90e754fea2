/*
 * Scales sizes given for a 390x844 design screen to the current screen from LocalConfiguration.
 * Widths and text sizes scale by screen width; heights and spacers scale by screen height.
 */
package com.example.telneren.utilis

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Reference screen size the layouts are designed for
private const val DESIGN_WIDTH = 390f
private const val DESIGN_HEIGHT = 844f

/**
 * Example: 20 on a 411dp-wide screen gives 20 * 411 / 390 ≈ 21.08dp.
 */
@Composable
fun adaptiveWidth(value: Int): Dp =
    (value * LocalConfiguration.current.screenWidthDp / DESIGN_WIDTH).dp

@Composable
fun adaptiveHeight(value: Int): Dp =
    (value * LocalConfiguration.current.screenHeightDp / DESIGN_HEIGHT).dp

/**
 * Text follows width, not height, so fonts keep their proportion to horizontal layout.
 */
@Composable
fun adaptiveSp(value: Int): TextUnit =
    (value * LocalConfiguration.current.screenWidthDp / DESIGN_WIDTH).sp

@Composable
fun adaptiveSp(value: Double): TextUnit =
    (value * LocalConfiguration.current.screenWidthDp / DESIGN_WIDTH).sp

@Composable
fun VerticalAdaptiveSpacer(height: Int) {
    Spacer(Modifier.height(adaptiveHeight(height)))
}
