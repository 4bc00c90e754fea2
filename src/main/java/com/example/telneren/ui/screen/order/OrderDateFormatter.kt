/*
 * Turns an ISO-style timestamp into a "HH:mm . date" string with the hour shifted by three, and
 * splits that result back into time and date parts for display.
 */
package com.example.telneren.ui.screen.order

private const val ORDER_DATE_SEPARATOR = " . "

fun formatDate(isoDate: String): String {
    return try {
        val datePart = isoDate.split("T")[0]
        val timePart = isoDate.split("T").getOrNull(1)?.take(5) ?: "" // HH:mm, seconds and the rest dropped
        val hour = timePart.split(":")[0].toIntOrNull() ?: 0
        val minute = timePart.split(":").getOrNull(1)?.toIntOrNull() ?: 0
        
        // Shift the hour by three, wrapping past midnight
        val newHour = (hour + 3) % 24
        // For example, a time part of "22:45" gives (22 + 3) % 24 = 1, so the result is "01:45";
        // the date part is kept as is.
        val newTimeString = "${newHour.toString().padStart(2, '0')}:${minute.toString().padStart(2, '0')}"
        
        "$newTimeString$ORDER_DATE_SEPARATOR$datePart"
    } catch (e: Exception) {
        // If anything throws, the caller gets the input string unchanged.
        isoDate
    }
}

fun formatDateParts(isoDate: String): FormattedOrderDateParts {
    val formatted = formatDate(isoDate)
    val parts = formatted.split(ORDER_DATE_SEPARATOR, limit = 2)
    return if (parts.size == 2) {
        FormattedOrderDateParts(parts[0], parts[1])
    } else {
        // Without a separator, the whole string is treated as the date and the time is left empty.
        FormattedOrderDateParts(time = "", date = formatted)
    }
}
