package com.example.telneren.ui.utils

import androidx.compose.runtime.Composable
import com.example.telneren.utils.LocalLanguageManager
import com.example.telneren.utils.Strings
import com.example.telneren.utils.UiText

/**
 * Reads the active language from LanguageManager via CompositionLocal,
 * so every call site automatically recomposes when the user switches language.
 *
 * Must be called from within a @Composable function.
 */
@Composable
fun stringResource(key: String): String {
    val languageManager = LocalLanguageManager.current
    return Strings.get(key, languageManager.currentLanguage)
}

/**
 * The when has no else branch, so UiText must be sealed. A new subtype fails to compile until it
 * is handled here.
 */
@Composable
fun resolveUiText(uiText: UiText): String {
    val languageManager = LocalLanguageManager.current
    return when (uiText) {
        is UiText.Raw       -> uiText.value
        is UiText.Key       -> Strings.get(uiText.key, languageManager.currentLanguage)
        is UiText.ServerKey -> {
            Strings.resolveServerMessage(uiText.serverMsg, uiText.fallbackKey, languageManager.currentLanguage)
        }
    }
}
