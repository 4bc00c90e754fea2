/*
 * Fixed ARGB colors for a light and a dark palette; each light name has a dark counterpart with
 * the same stem, so themes can swap them pairwise.
 */
package com.example.telneren.ui.theme

import androidx.compose.ui.graphics.Color

val PrimaryLight = Color(0xFF000000)
val SecondaryLight = Color(0xFFE8E8E8)
val CardLight = Color(0xFFF5F5F5)
val BackgroundLight = Color(0xFFFFFFFF)
val TopicLight = Color(0xFF2B3241)
val SecondLight = Color(0xFF000000)
/**
 * Both section-label values carry a small alpha byte, so they tint what lies beneath instead of
 * painting opaquely.
 */
val SectionLabelLight = Color(0x05000000)

val secondButtonColorBackgroundLight = Color(0xFFF6F6F6)

val PrimaryDark = Color(0xFFFFFFFF)
val SecondaryDark = Color(0xFF2A2A2A)
val CardDark = Color(0xFF1E1E1E)
val BackgroundDark = Color(0xFF121212)
val TopicDark = Color(0xFFD9DEE9)
val SecondDark = Color(0xFFFFFFFF)
val SectionLabelDark = Color(0x1AFFFFFF)
val secondButtonColorBackgroundDark = Color(0xFF3C3C3C)
