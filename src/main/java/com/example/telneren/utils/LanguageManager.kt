/*
 * Holds the app's current language in Compose state, so composables that read it recompose when it
 * changes. The starting language comes from the prefix of getDeviceLanguage(): "ar" gives ARABIC,
 * "en" gives ENGLISH, and anything else, such as "fr-FR", falls back to ARABIC. setLanguage and
 * toggleLanguage write the same state that currentLanguage and getLayoutDirection read.
 */
package com.example.telneren.utils

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.LayoutDirection

class LanguageManager {
    // State لتخزين اللغة الحالية
    private val currentLanguageState = mutableStateOf(getInitialLanguage())

    // دالة لتحديد اللغة الأولية
    companion object {
        private fun getInitialLanguage(): AppLanguage {
            val deviceLanguage = getDeviceLanguage()
            println("📱 Device Language from getDeviceLanguage(): $deviceLanguage")
            return when {
                deviceLanguage.startsWith("ar") -> AppLanguage.ARABIC
                deviceLanguage.startsWith("en") -> AppLanguage.ENGLISH
                else -> AppLanguage.ARABIC // الافتراضي هو العربية
            }.also { println("🌍 Initial Language chosen: $it") }
        }
    }

    // جلب اللغة الحالية
    val currentLanguage: AppLanguage get() {
        return currentLanguageState.value
    }

    // جلب اتجاه التخطيط (RTL/LTR)
    fun getLayoutDirection(): LayoutDirection {
        // The when covers every AppLanguage value, so adding a language makes this fail to compile
        // until it gets a direction.
        return when (currentLanguage) {
            AppLanguage.ARABIC -> LayoutDirection.Rtl
            AppLanguage.ENGLISH -> LayoutDirection.Ltr
        }
    }

    // تغيير اللغة يدويًا
    fun setLanguage(language: AppLanguage) {
        currentLanguageState.value = language
        println("🔧 Language manually set to: $language")
    }

    // تبديل اللغة
    fun toggleLanguage() {
        // Flips between the two languages. It reads the state before writing it, so two calls in a
        // row restore the starting language.
        currentLanguageState.value = when (currentLanguage) {
            AppLanguage.ARABIC -> AppLanguage.ENGLISH
            AppLanguage.ENGLISH -> AppLanguage.ARABIC
        }
        println("🔄 Language toggled to: $currentLanguage")
    }
}
