/*
 * Booking rules for a KitchenDetail, checked against the device's current local date and time.
 * validateDate and isDateSelectable check a whole day. getAvailableHours and getAvailableMinutes
 * list the start slots, and validateHour checks a chosen hour against those slots. buildOrderDate
 * turns the chosen slot into a UTC timestamp string. Every per-day lookup goes through
 * getDaySchedule, which picks the openingHours entry for the date's weekday.
 */
package com.example.telneren.data.models

import java.time.DayOfWeek

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Checks run in a fixed order and the first failure is returned. A null openStatus passes, because
 * only an explicit false blocks.
 */
fun KitchenDetail.validateDate(
    date: LocalDate
): BookingValidationResult {

    if (openStatus == false) {
        return BookingValidationResult.Invalid("المطبخ مغلق حالياً")
    }

    val today = Clock.System.now()
        .toLocalDateTime(TimeZone.currentSystemDefault()).date

    if (date < today) {
        return BookingValidationResult.Invalid("لا يمكن الحجز في تاريخ ماضٍ")
    }

    // closedDates must hold ISO "yyyy-MM-dd" strings, since that is what LocalDate.toString
    // produces.
    if (closedDates.contains(date.toString())) {
        return BookingValidationResult.Invalid("المطبخ مغلق في هذا اليوم")
    }

    val daySchedule = getDaySchedule(date)
        ?: return BookingValidationResult.Invalid("لا يوجد جدول لهذا اليوم")

    if (daySchedule.isOff) {
        return BookingValidationResult.Invalid("المطبخ مغلق هذا اليوم")
    }

    return BookingValidationResult.Valid
}

fun KitchenDetail.getAvailableHours(
    date: LocalDate
): List<Int> {

    val daySchedule = getDaySchedule(date)
    if (daySchedule == null || daySchedule.isOff) return emptyList()

    // Only the part before the first colon is parsed, so "09:30" opens at hour 9. A value that
    // cannot be parsed yields no hours.
    val openHour = daySchedule.open.split(":")[0].toIntOrNull() ?: return emptyList()
    val closeHour = daySchedule.close.split(":")[0].toIntOrNull() ?: return emptyList()

    val minMinutesBeforeOrdering = minMinutesBeforeOrdering ?: 0
    val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())

    // For today, hours before the current time plus the ordering lead time are excluded
    val totalNowInMinutes = now.hour * 60 + now.minute + (minMinutesBeforeOrdering * 60)
    val earliestValidHour = if (date == now.date) {
        totalNowInMinutes / 60
    } else {
        openHour
    }

    val earliestHour = maxOf(earliestValidHour, openHour)

    // closeHour is exclusive, and a closeHour at or below openHour gives an empty list.
    return (openHour until closeHour).filter { it >= earliestHour }
}

fun KitchenDetail.getAvailableMinutes(
    date: LocalDate,
    hour: Int
): List<Int> {

    val allMinutes = listOf(0, 15, 30, 45)
    val minMinutesBeforeOrdering = minMinutesBeforeOrdering ?: 0
    val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())

    // Any date other than today gets all four quarter-hour slots, without checking the schedule.
    if (date != now.date) return allMinutes

    val totalNowInMinutes = now.hour * 60 + now.minute + (minMinutesBeforeOrdering * 60)

    return allMinutes.filter { minute ->
        hour * 60 + minute >= totalNowInMinutes
    }
}

fun KitchenDetail.validateHour(
    date: LocalDate,
    hour: Int
): BookingValidationResult {

    val availableHours = getAvailableHours(date)

    if (availableHours.isEmpty()) {
        return BookingValidationResult.Invalid("لا توجد أوقات متاحة في هذا اليوم")
    }

    if (hour !in availableHours) {
        return BookingValidationResult.Invalid("هذا الوقت غير متاح")
    }

    return BookingValidationResult.Valid
}

// Converts a local date and time to a UTC timestamp string
fun buildOrderDate(
    date: LocalDate,
    hour: Int,
    minute: Int
): String {
    // LocalTime throws if hour or minute is out of range.
    val localDateTime = LocalDateTime(
        date = date,
        time = LocalTime(hour, minute)
    )

    val instant = localDateTime.toInstant(TimeZone.currentSystemDefault())

    // For example, 14:30 in a UTC+3 zone becomes 11:30:00.000Z. Seconds are always written as
    // zero.
    val utcDateTime = instant.toLocalDateTime(TimeZone.UTC)

    return buildString {
        append(utcDateTime.date.toString())
        append("T")
        append(utcDateTime.hour.toString().padStart(2, '0'))
        append(":")
        append(utcDateTime.minute.toString().padStart(2, '0'))
        append(":00.000Z")
    }
}

fun KitchenDetail.isDateSelectable(date: LocalDate): Boolean {
    val today = Clock.System.now()
        .toLocalDateTime(TimeZone.currentSystemDefault()).date

    if (date < today) return false


    if (closedDates.contains(date.toString())) return false

    val daySchedule = getDaySchedule(date) ?: return false

    if (daySchedule.isOff) return false

    // Today is selectable only if at least one hour is left. Unlike validateDate, this function
    // does not check openStatus.
    if (date == today) {
        return getAvailableHours(date).isNotEmpty()
    }

    return true
}

/**
 * Returns null when openingHours or that weekday's entry is missing, and callers treat null as not
 * bookable.
 */
private fun KitchenDetail.getDaySchedule(
    date: LocalDate
) = when (date.dayOfWeek) {
    DayOfWeek.MONDAY    -> openingHours?.monday
    DayOfWeek.TUESDAY   -> openingHours?.tuesday
    DayOfWeek.WEDNESDAY -> openingHours?.wednesday
    DayOfWeek.THURSDAY  -> openingHours?.thursday
    DayOfWeek.FRIDAY    -> openingHours?.friday
    DayOfWeek.SATURDAY  -> openingHours?.saturday
    DayOfWeek.SUNDAY    -> openingHours?.sunday
    else                -> null
}
