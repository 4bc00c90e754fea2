/*
 * Builds the notification list screen and the row composable it uses. NotificationsScreen collects
 * four flows from NotificationViewModel, starts a load on first composition, and shows a mark-all
 * button only while the unread count is above zero. The body shows a spinner, an empty state or
 * the list. List items come from notificationItemContent, which is given the view model and
 * onOrderAction. NotificationItem styles each row by whether its status is "pending", and
 * relativeTime turns the createdAt text into a short age label.
 */
package com.example.telneren.ui.screen.Notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ArrowForward
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.telneren.data.local.PrefManager
import com.example.telneren.data.models.AppNotification
import com.example.telneren.ui.components.EmptyState
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utils.UiText
import com.example.telneren.utils.fixImageUrl
import com.example.telneren.viewmodel.NotificationViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Internal, so other files in this module can use it. The address files keep their own private
 * copies of the same value.
 */
internal val BrandOrange = Color(0xFFFE5E1E)

/**
 * The user's notifications, newest first. A tap marks a pending one read and opens its order.
 */
@Composable
fun NotificationsScreen(
    viewModel: NotificationViewModel,
    onBack: () -> Unit,
    onOrderAction: (String) -> Unit
) {
    // Each collectAsState recomposes the screen when its flow emits, so the list, spinner, badge
    // button and error text all follow the view model.
    val notifications by viewModel.notifications.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val unreadCount by viewModel.unreadCount.collectAsState()
    val error by viewModel.error.collectAsState()
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // Remembered once per composition: a user counts as a guest when the stored token is null or
    // blank, and this is not rechecked while the screen stays composed.
    val isGuest = remember { PrefManager().getToken().isNullOrBlank() }

    // Reloads on each visit so the list and the badge are fresh.
    LaunchedEffect(Unit) { viewModel.loadNotifications() }

    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                // In right-to-left layouts the back action points toward the right edge, so the
                // forward arrow is used there.
                Icon(if (isRtl) Icons.Outlined.ArrowForward else Icons.Outlined.ArrowBack, null)
            }
            Text(
                stringResource("notifications"),
                modifier = Modifier.weight(1f),
                fontSize = adaptiveSp(18),
                fontWeight = FontWeight.Bold
            )
            // Hidden at zero unread. The button calls the view model directly, and it goes away
            // only once unreadCount is updated.
            if (unreadCount > 0) TextButton(onClick = { viewModel.markAllAsRead() }, content = markAllReadLabel)
        }

        Box(modifier = Modifier.fillMaxSize()) {
            when {
                // The spinner shows only when there is nothing to display yet. A reload with items
                // already loaded keeps the list on screen and shows no spinner.
                isLoading && notifications.isEmpty() ->
                    CircularProgressIndicator(color = BrandOrange, modifier = Modifier.align(Alignment.Center))
                // The title is chosen in order: guest first, then error, then a truly empty list.
                // A guest whose load also failed therefore sees the login message.
                notifications.isEmpty() -> EmptyState(
                    title = when {
                        isGuest -> stringResource("login_required_notifications_message")
                        // The error is read through a delegated property, which cannot be
                        // smart-cast, so "!!" is used after the check in the branch condition.
                        error != null -> resolveUiText(UiText.ServerKey(error!!, "error_load_failed"))
                        else -> stringResource("no_notifications_title")
                    },
                    subtitle = if (!isGuest && error == null) stringResource("no_notifications_subtitle") else null,
                    modifier = Modifier.align(Alignment.Center),
                    icon = Icons.Outlined.Notifications
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(vertical = 8.dp)
                ) {
                    // The whole list, the view model and the order callback go to
                    // notificationItemContent, which emits the rows and handles their taps.
                    notificationItemContent(notifications, viewModel, onOrderAction)
                }
            }
        }
    }
}

/**
 * One notification: kitchen logo, title, message and age; a pending one is tinted and dotted.
 */
@Composable
fun NotificationItem(notification: AppNotification, onClick: () -> Unit) {
    // Compared exactly, so any other status, including a different letter case, is drawn as read.
    val pending = notification.status == "pending"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(if (pending) BrandOrange.copy(alpha = 0.07f) else Color.Transparent)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // A null kitchen or logo short-circuits the chain, and the result of fixImageUrl decides
        // between the image and the fallback icon.
        val logo = notification.kitchen?.logo?.url.fixImageUrl()
        Box(
            modifier = Modifier.size(44.dp).clip(CircleShape).background(BrandOrange.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center
        ) {
            // The clip to CircleShape makes the loaded image round. Without a logo, a bell icon
            // fills the tinted circle instead.
            if (logo != null) AsyncImage(model = logo, contentDescription = null, modifier = Modifier.fillMaxSize())
            else Icon(Icons.Outlined.Notifications, null, tint = BrandOrange)
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // A pending title is bold and a read one is semi-bold, matching the tinted background
            // and the dot.
            Text(notification.title, fontSize = adaptiveSp(14), fontWeight = if (pending) FontWeight.Bold else FontWeight.SemiBold)
            Text(notification.message, fontSize = adaptiveSp(13), color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(relativeTime(notification.createdAt), fontSize = adaptiveSp(11), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // An 8dp box with a 4dp corner radius draws a round unread dot, placed 6dp down to line up
        // with the title.
        if (pending) Box(Modifier.padding(top = 6.dp).size(8.dp).background(BrandOrange, RoundedCornerShape(4.dp)))
    }
}

/**
 * The order a notification points to (an objectId or an order number), or "" when it has none.
 */
fun orderReference(notification: AppNotification): String = notification.orderId.trim()

/**
 * "Now", minutes or hours ago for the last day; older or unreadable dates show their date part.
 */
@Composable
private fun relativeTime(createdAt: String): String {
    // Only the first 19 characters are parsed, which is the date and time down to seconds. Any
    // fractional seconds or zone suffix are dropped, and the time is read as UTC.
    val time = try {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .parse(createdAt.take(19))?.time
    } catch (e: Exception) {
        // A parse error, or a null result, makes the function return the text before the first
        // "T", or the whole string if there is no "T".
        null
    } ?: return createdAt.substringBefore("T")
    // Integer division truncates, so 59,999 ms gives 0 minutes. A time in the future gives a
    // negative count and also falls into the "now" case.
    val minutes = (System.currentTimeMillis() - time) / 60_000
    return when {
        minutes < 1 -> stringResource("notification_time_now")
        minutes == 1L -> stringResource("notification_time_minute_ago")
        // For 45 minutes, "%d" in the template is replaced with "45". Values from 2 to 59 reach
        // this branch.
        minutes < 60 -> stringResource("notification_time_minutes_ago").replace("%d", minutes.toString())
        // Anything from 60 to 119 minutes shows the single-hour text.
        minutes < 120 -> stringResource("notification_time_hour_ago")
        // From 120 to 1439 minutes the hours are truncated: 150 minutes gives 150 / 60 = 2. A full
        // day or more falls to the date part.
        minutes < 24 * 60 -> stringResource("notification_time_hours_ago").replace("%d", (minutes / 60).toString())
        else -> createdAt.substringBefore("T")
    }
}
