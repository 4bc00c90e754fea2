package com.example.telneren.utilis

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

// The `19.adaptiveWidth()` form of AdaptiveSize.kt's functions. Kept in its own file: beside them
// both forms would get the same JVM signature.
@Composable fun Int.adaptiveWidth(): Dp = adaptiveWidth(this)
@Composable fun Int.adaptiveHeight(): Dp = adaptiveHeight(this)
@Composable fun Int.adaptiveSp(): TextUnit = adaptiveSp(this)
