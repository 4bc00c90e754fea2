/*
 * Renders the checkout's date-and-time step as a stacked sequence of labelled controls: a date
 * field, then an hour area, then minute chips once an hour is chosen, then a preview of the chosen
 * time and an optional booking error. The composables hold no selection state of their own. Every
 * choice is reported upward through callbacks, so the caller must pass the new date, hour and
 * minute back in before anything on screen changes. The hour and minute grids share the same chip
 * styling, and formatDisplayedTime builds the preview text.
 */
package com.example.telneren.ui.screen.checkout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import kotlinx.datetime.LocalDate

/**
 * Emits its children directly with no wrapping layout, so the enclosing parent decides how they
 * are stacked.
 */
@Composable
fun DateTimeSection(
    date: LocalDate?,
    selectedHour: Int?,
    selectedMinute: Int?,
    availableHours: List<Int>,
    availableMinutes: List<Int>,
    bookingError: String?,
    onOpenDatePicker: () -> Unit,
    onHourSelected: (Int) -> Unit,
    onMinuteSelected: (Int) -> Unit
) {
    // Read once and used only to align the booking error text.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    SectionLabel(stringResource("delivery_date"))
    // A null date passes an empty string as text. A set date is shown through LocalDate.toString,
    // which gives ISO-8601 year-month-day form.
    FieldButton(
        text        = date?.toString() ?: "",
        placeholder = stringResource("select_date"),
        icon        = {
            Icon(
                imageVector        = Icons.Filled.CalendarToday,
                contentDescription = null,
                tint               = brandOrange,
                modifier           = Modifier.size(18.dp)
            )
        },
        onClick = onOpenDatePicker
    )

    SectionLabel(stringResource("hour_label"))
    // Branch order matters. Without a date the hour area reuses the date-picker action instead of
    // judging the hour list. Only once a date exists does an empty availableHours produce an error
    // rather than a grid.
    when {
        // Tapping here opens the date picker, because hours depend on a chosen date.
        date == null ->
            FieldButton(
                text        = "",
                placeholder = stringResource("select_date_first"),
                icon        = {
                    Icon(
                        imageVector        = Icons.Filled.AccessTime,
                        contentDescription = null,
                        tint               = brandOrange,
                        modifier           = Modifier.size(18.dp)
                    )
                },
                onClick     = onOpenDatePicker
            )
        availableHours.isEmpty() ->
            ErrorBox(stringResource("error_no_times_available"))
        else ->
            HourSlotsGrid(
                hours = availableHours,
                selectedHour = selectedHour,
                onHourSelected = onHourSelected
            )
    }

    // Gated only on selectedHour, so clearing the hour hides the whole minute section. With an
    // hour set, an empty minute list shows an error instead of chips.
    if (selectedHour != null) {
        SectionLabel(stringResource("minute_label"))
        if (availableMinutes.isEmpty()) {
            ErrorBox(stringResource("error_no_minutes_available"))
        } else {
            MinuteSlotsGrid(
                minutes = availableMinutes,
                selectedMinute = selectedMinute,
                onMinuteSelected = onMinuteSelected
            )
        }
    }

    // Selected-time preview — the time text is isolated as LTR so digits + colon don't mirror in RTL layouts
    if (selectedHour != null && selectedMinute != null) {
        // For example, hour 9 and minute 5 give "09:05" inside the isolate marks.
        val displayedTime = formatDisplayedTime(selectedHour, selectedMinute)
        // Arrangement.Start follows layout direction, so in RTL the label sits at the right edge
        // and the time follows to its left.
        Row(
            modifier              = Modifier.fillMaxWidth()
                .background(brandOrange.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            Text(stringResource("selected_time_label"), fontSize = adaptiveSp(13), color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.width(8.dp))
            Text(displayedTime, fontSize = adaptiveSp(16), fontWeight = FontWeight.Bold, color = brandOrange)
        }
    }

    // Shown whenever non-null, whatever the selections. TextAlign.Right and Left are absolute
    // sides, which is why isRtl is checked explicitly.
    bookingError?.let {
        Text(
            it,
            fontSize  = adaptiveSp(12),
            color     = MaterialTheme.colorScheme.error,
            modifier  = Modifier.fillMaxWidth(),
            textAlign = if (isRtl) TextAlign.Right else TextAlign.Left
        )
    }
}

// Wraps "HH:MM" in Unicode LTR-isolate marks (U+2066 … U+2069) so the time string
// renders left-to-right inside a Row regardless of the parent layout direction
private fun formatDisplayedTime(hour: Int, minute: Int): String {
    // padStart only pads up to two characters. For example, 7 and 30 give "07:30", while 100 or -5
    // pass through unchanged.
    val core = "${hour.toString().padStart(2, '0')}:${minute.toString().padStart(2, '0')}"
    return "\u2066$core\u2069"
}

/**
 * Shows each hour as a clickable chip labelled "HH:00", in list order. Chips wrap onto new rows
 * with 8 dp gaps both ways.
 */
@Composable
private fun HourSlotsGrid(
    hours: List<Int>,
    selectedHour: Int?,
    onHourSelected: (Int) -> Unit
) {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Selection is matched by value, so a null selectedHour highlights nothing and a repeated
        // hour in the list highlights every copy.
        hours.forEach { hour ->
            val selected = selectedHour != null && hour == selectedHour
            // Remembered so each slot keeps the same click callback across recompositions
            val onSelect = remember(onHourSelected, hour) { { onHourSelected(hour) } }
            // A selected chip gets a brandOrange fill, a 1.5 dp brandOrange border and white bold
            // text. Others use theme surface colours with a 1 dp outline.
            Surface(
                onClick = onSelect,
                shape = RoundedCornerShape(20.dp),
                color = if (selected) brandOrange else MaterialTheme.colorScheme.surfaceVariant,
                border = BorderStroke(
                    if (selected) 1.5.dp else 1.dp,
                    if (selected) brandOrange else MaterialTheme.colorScheme.outlineVariant
                )
            ) {
                Text(
                    text = "${hour.toString().padStart(2, '0')}:00",
                    fontSize = adaptiveSp(13),
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                    color = if (selected) Color.White else MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }
        }
    }
}

/**
 * Works like HourSlotsGrid but labels each chip with the two-digit minute alone, for example 5
 * shows "05", and uses wider horizontal padding.
 */
@Composable
private fun MinuteSlotsGrid(
    minutes: List<Int>,
    selectedMinute: Int?,
    onMinuteSelected: (Int) -> Unit
) {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Because remember is keyed on the minute value, a slot position that now holds a
        // different minute builds a fresh callback instead of reporting the old one.
        minutes.forEach { minute ->
            val selected = selectedMinute != null && minute == selectedMinute
            // Remembered so each slot keeps the same click callback across recompositions
            val onSelect = remember(onMinuteSelected, minute) { { onMinuteSelected(minute) } }
            Surface(
                onClick = onSelect,
                shape = RoundedCornerShape(20.dp),
                color = if (selected) brandOrange else MaterialTheme.colorScheme.surfaceVariant,
                border = BorderStroke(
                    if (selected) 1.5.dp else 1.dp,
                    if (selected) brandOrange else MaterialTheme.colorScheme.outlineVariant
                )
            ) {
                Text(
                    text = minute.toString().padStart(2, '0'),
                    fontSize = adaptiveSp(13),
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                    color = if (selected) Color.White else MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)
                )
            }
        }
    }
}
