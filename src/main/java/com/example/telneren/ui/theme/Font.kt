/*
 * Builds Compose font families from generated multiplatform font resources: an Arabic family with
 * three weights and a display family with one.
 */
package com.example.telneren.ui.theme

import telneren.composeapp.generated.resources.Alkatra_Bold
import telneren.composeapp.generated.resources.NotoSansArabic_Bold
import telneren.composeapp.generated.resources.NotoSansArabic_Regular
import telneren.composeapp.generated.resources.NotoSansArabic_SemiBold
import telneren.composeapp.generated.resources.Res
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import org.jetbrains.compose.resources.Font

/**
 * Composable because the resource-based Font loader is composable; each call constructs a new
 * FontFamily.
 */
@Composable
fun notoSansArabicFamily(): FontFamily = FontFamily(
    Font(Res.font.NotoSansArabic_Regular, FontWeight.Normal),
    Font(Res.font.NotoSansArabic_SemiBold, FontWeight.SemiBold),
    Font(Res.font.NotoSansArabic_Bold, FontWeight.Bold)
)

/**
 * Holds only a Bold face, so any other weight requested has no file of its own.
 */
@Composable
fun alkatraFamily(): FontFamily = FontFamily(
    Font(
        Res.font.Alkatra_Bold,  FontWeight.Bold
    )
)
