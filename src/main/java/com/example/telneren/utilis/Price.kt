/*
 * Formats with English comma grouping after truncating to Int: 1234567.9 gives 1,234,567.
 */
package com.example.telneren.utilis

import java.util.Locale

fun Number.formatWithCommas(): String =
    String.format(Locale.ENGLISH, "%,d", this.toInt())
