/*
 * Click handler for one notification that marks it read only while its status is "pending", then
 * navigates when orderReference yields a non-empty string.
 */
package com.example.telneren.ui.screen.Notifications

import com.example.telneren.data.models.AppNotification
import com.example.telneren.viewmodel.NotificationViewModel

internal class NotificationClickAction(
    private val notification: AppNotification,
    private val viewModel: NotificationViewModel,
    private val onNavigateToOrder: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (notification.status == "pending") viewModel.markAsRead(notification.objectId)
        // An empty reference skips navigation.
        orderReference(notification).takeIf { it.isNotEmpty() }?.let { onNavigateToOrder(it) }
    }
}
