package com.example.telneren.utils

import java.util.Locale

/**
 * The device's language code, e.g. "ar" or "en".
 */
fun getDeviceLanguage(): String = Locale.getDefault().language
