/*
 * Adds one row per notification to a lazy list, and wires each row to a NotificationClickAction
 * that calls back into the view model and navigation.
 */
package com.example.telneren.ui.screen.Notifications

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import com.example.telneren.data.models.AppNotification
import com.example.telneren.viewmodel.NotificationViewModel

internal fun LazyListScope.notificationItemContent(
    items: List<AppNotification>,
    viewModel: NotificationViewModel,
    onNavigateToOrder: (String) -> Unit
) {
    items(items) { notification ->
        val onClick = remember(notification, viewModel, onNavigateToOrder) {
            NotificationClickAction(
                notification = notification,
                viewModel = viewModel,
                onNavigateToOrder = onNavigateToOrder
            )
        }
        NotificationItem(notification = notification, onClick = onClick)
    }
}
