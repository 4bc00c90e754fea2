/*
 * Checks KitchenDetail's booking rules: date validation, available hours and minutes, which dates
 * can be picked, and hour validation. The kitchens are built with chosen opening hours, lead time,
 * closed dates and weekly schedules, and the dates are counted from today in the system time zone.
 * A third test checks that buildOrderDate turns a local date and time into a UTC string. Each
 * expected Invalid carries the exact message text the model returns.
 */
package com.example.telneren.data.models

import java.util.TimeZone as JavaTimeZone
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BookingValidationTest {
    /**
     * Today comes from the system clock in the system zone, so the dates under test move with the
     * day of the run; day(n) is n days after it.
     */
    private val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    private fun day(n: Int) = today.plus(DatePeriod(days = n))
    private val hours = DayHours(open = "09:30", close = "17:00")

    /**
     * By default every weekday opens 09:30–17:00, with no open status, no lead time and no closed
     * dates; each argument overrides one of these.
     */
    private fun kitchen(
        day: DayHours = hours,
        openStatus: Boolean? = null,
        leadHours: Int? = null,
        closed: List<String> = emptyList(),
        week: OpeningHours? = OpeningHours(day, day, day, day, day, day, day)
    ) = KitchenDetail(objectId = "k", name = "K", openStatus = openStatus,
        minMinutesBeforeOrdering = leadHours, openingHours = week, closedDates = closed)

    private fun invalid(reason: String) = BookingValidationResult.Invalid(reason)

    @Test
    fun validateDateChecksStatusPastClosedScheduleAndDayOff() {
        // Each assertion breaks exactly one rule: the open status is false, the date is past, the
        // date is in closedDates (as its ISO string from toString), or the day is marked off.
        assertEquals(invalid("المطبخ مغلق حالياً"), kitchen(openStatus = false).validateDate(day(1)))
        assertEquals(invalid("لا يمكن الحجز في تاريخ ماضٍ"), kitchen().validateDate(day(-1)))
        assertEquals(invalid("المطبخ مغلق في هذا اليوم"), kitchen(closed = listOf(day(1).toString())).validateDate(day(1)))
        assertEquals(invalid("المطبخ مغلق هذا اليوم"), kitchen(DayHours(isOff = true)).validateDate(day(1)))
        // Seven consecutive days cover every weekday, so first always finds a Monday.
        val monday = (1..7).map(::day).first { it.dayOfWeek == DayOfWeek.MONDAY }
        val mondayOnly = kitchen(week = OpeningHours(monday = hours))
        assertEquals(BookingValidationResult.Valid, mondayOnly.validateDate(monday))
        // Only monday is set in OpeningHours, so the following Tuesday has no schedule at all.
        assertEquals(invalid("لا يوجد جدول لهذا اليوم"), mondayOnly.validateDate(monday.plus(DatePeriod(days = 1))))
        assertFalse(mondayOnly.isDateSelectable(monday.plus(DatePeriod(days = 1))))
    }

    @Test
    fun hoursAndMinutesFollowScheduleAndLeadTime() {
        // For 09:30–17:00 the hours are 9 to 16: hour 9 counts even though the kitchen opens at
        // half past, and the closing hour 17 does not.
        assertEquals((9 until 17).toList(), kitchen().getAvailableHours(day(1)))
        assertEquals(emptyList<Int>(), kitchen(DayHours(isOff = true)).getAvailableHours(day(1)))
        // An open time that does not parse gives no hours rather than an error.
        assertEquals(emptyList<Int>(), kitchen(DayHours(open = "x", close = "17:00")).getAvailableHours(day(1)))
        // The lead time counts in hours and applies to today only: 30 hours leaves nothing today.
        val lead = kitchen(DayHours("00:00", "24:00"), leadHours = 30)
        // A 30-hour lead reaches past the end of today, so today has no hours, while tomorrow has
        // all 24.
        assertEquals(emptyList<Int>(), lead.getAvailableHours(today))
        assertEquals((0 until 24).toList(), lead.getAvailableHours(day(1)))
        // Minutes come in quarter-hour steps; today has none because of the lead time.
        assertEquals(emptyList<Int>(), lead.getAvailableMinutes(today, 23))
        assertEquals(listOf(0, 15, 30, 45), lead.getAvailableMinutes(day(1), 0))
        assertFalse(lead.isDateSelectable(today))
        assertTrue(lead.isDateSelectable(day(1)))
        assertFalse(kitchen().isDateSelectable(day(-1)))
        assertFalse(kitchen(closed = listOf(day(2).toString())).isDateSelectable(day(2)))

        // validateHour accepts the opening hour 9 and rejects the closing hour 17, and a default
        // DayHours() has no times at all.
        assertEquals(BookingValidationResult.Valid, kitchen().validateHour(day(1), 9))
        assertEquals(invalid("هذا الوقت غير متاح"), kitchen().validateHour(day(1), 17))
        assertEquals(invalid("لا توجد أوقات متاحة في هذا اليوم"), kitchen(DayHours()).validateHour(day(1), 9))
    }

    @Test
    fun orderDateIsSentInUtc() {
        // The JVM's default zone is swapped for the test and restored in finally, so later tests
        // run in their usual zone.
        val saved = JavaTimeZone.getDefault()
        try {
            JavaTimeZone.setDefault(JavaTimeZone.getTimeZone("GMT+03:00"))
            // 01:30 on 2 January at GMT+03:00 is 22:30 UTC on 1 January, written with milliseconds
            // and a trailing Z.
            assertEquals("2025-01-01T22:30:00.000Z", buildOrderDate(LocalDate(2025, 1, 2), 1, 30))
        } finally {
            JavaTimeZone.setDefault(saved)
        }
    }
}
