/*
 * Composition local whose default builds a new LanguageManager when no provider supplies one.
 */
@file:JvmName("LanguageManagerKt")

package com.example.telneren.utils

import androidx.compose.runtime.compositionLocalOf

val LocalLanguageManager = compositionLocalOf {
    LanguageManager()
}
