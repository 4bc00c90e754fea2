/*
 * Sets up the root of the Compose UI. It provides one LanguageManager and the layout direction
 * that manager reports, and picks a light or dark colour scheme from the system setting. It
 * applies the notoSansArabicFamily font to every Material text style, then shows the auth
 * navigation graph together with AppUpdateManager inside that theme.
 */
package com.example.telneren

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLayoutDirection
import com.example.alochef.ui.navigation.AuthNavGraph
import com.example.telneren.ui.theme.BackgroundDark
import com.example.telneren.ui.theme.BackgroundLight
import com.example.telneren.ui.theme.CardDark
import com.example.telneren.ui.theme.CardLight
import com.example.telneren.ui.theme.PrimaryDark
import com.example.telneren.ui.theme.PrimaryLight
import com.example.telneren.ui.theme.SecondaryDark
import com.example.telneren.ui.theme.SecondaryLight
import com.example.telneren.ui.theme.notoSansArabicFamily
import com.example.telneren.update.AppUpdateManager
import com.example.telneren.utils.LanguageManager
import com.example.telneren.utils.LocalLanguageManager

@Composable
fun App() {
    // remember keeps a single LanguageManager while App stays composed, so every reader of
    // LocalLanguageManager shares it.
    val languageManager = remember { LanguageManager() }
    // getLayoutDirection is read each time this block composes, and everything below follows the
    // direction it returns then.
    CompositionLocalProvider(
        LocalLanguageManager provides languageManager,
        LocalLayoutDirection provides languageManager.getLayoutDirection()
    ) {
        // Only primary, secondary, background and surface are set. Every other colour role keeps
        // the Material light or dark default.
        val colors = if (isSystemInDarkTheme()) {
            darkColorScheme(primary = PrimaryDark, secondary = SecondaryDark, background = BackgroundDark, surface = CardDark)
        } else {
            lightColorScheme(primary = PrimaryLight, secondary = SecondaryLight, background = BackgroundLight, surface = CardLight)
        }
        val font = notoSansArabicFamily()
        // Starts from the default Typography and copies all fifteen styles with only the font
        // family changed, so sizes, weights and line heights stay the Material defaults.
        val typography = with(Typography()) {
            Typography(
                displayLarge.copy(fontFamily = font), displayMedium.copy(fontFamily = font), displaySmall.copy(fontFamily = font),
                headlineLarge.copy(fontFamily = font), headlineMedium.copy(fontFamily = font), headlineSmall.copy(fontFamily = font),
                titleLarge.copy(fontFamily = font), titleMedium.copy(fontFamily = font), titleSmall.copy(fontFamily = font),
                bodyLarge.copy(fontFamily = font), bodyMedium.copy(fontFamily = font), bodySmall.copy(fontFamily = font),
                labelLarge.copy(fontFamily = font), labelMedium.copy(fontFamily = font), labelSmall.copy(fontFamily = font)
            )
        }
        // Both children sit in the same theme, and AppUpdateManager is composed after the
        // navigation graph.
        MaterialTheme(colorScheme = colors, typography = typography) {
            AuthNavGraph()
            AppUpdateManager()
        }
    }
}
