package com.example.telneren.ui.screen.checkout

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * ComposableSingletons from DateTimeSection.kt.
 */
object DateTimeSectionSingletons {

    /**
     * Calendar icon of the date field.
     */
    internal val dateFieldIcon: @Composable () -> Unit = {

        Icon(imageVector = Icons.Outlined.CalendarMonth, contentDescription = null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)

    }


    /**
     * Clock icon of the time field.
     */
    internal val timeFieldIcon: @Composable () -> Unit = {

        Icon(imageVector = Icons.Outlined.Schedule, contentDescription = null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)

    }

}
