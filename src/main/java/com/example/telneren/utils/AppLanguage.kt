/*
 * The two languages the app supports, each holding its language code.
 */
package com.example.telneren.utils

enum class AppLanguage(val code: String) {
    ARABIC("ar"),
    ENGLISH("en")
}
