/*
 * Checks the notification list against the backend stub. An order is put in the store for a
 * logged-in user, and two status changes leave two unread notifications. Tapping one marks it read
 * on the server and passes its order id to onOrderAction. "Mark all as read" then clears the rest
 * and hides itself. The view model's unreadCount is polled after each action because the reads
 * finish asynchronously.
 */
package com.example.telneren.notifications

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.telneren.address.logInNewUser
import com.example.telneren.address.waitForText
import com.example.telneren.testing.TestBackend
import com.example.telneren.ui.screen.Notifications.NotificationsScreen
import com.example.telneren.viewmodel.NotificationViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.rec

@RunWith(RobolectricTestRunner::class)
class NotificationsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val stub = TestBackend.start()

    @Test
    fun tappingOneReadsItAndOpensItsOrder_markAllReadsTheRest() {
        // Made before the login, so the screen's own load is the only one: two loads in flight may land in any order.
        val viewModel = NotificationViewModel()
        val user = logInNewUser("944100200")
        synchronized(stub.store) {
            // The order is written straight into the store under its lock and tied to the
            // logged-in user, so its notifications go to this user.
            stub.store.orders["ordN1"] = rec("objectId" to "ordN1", "orderNumber" to 7001, "status" to 1, "user" to user,
                "kitchen" to "kit1", "items" to emptyList<Any>(), "createdAt" to stub.store.now())
        }
        // Each status change leaves one pending notification for the user, as the count of 2 below
        // shows.
        stub.setOrderStatus("ordN1", 4)
        stub.setOrderStatus("ordN1", 6)
        val opened = mutableListOf<String>()
        rule.setContent { NotificationsScreen(viewModel = viewModel, onBack = {}, onOrderAction = { opened += it }) }

        rule.waitForText("Your order is on its way")
        // The count reaches 2 only once the screen's own load has finished.
        rule.waitUntil(10_000) { viewModel.unreadCount.value == 2 }
        rule.onNodeWithText("The kitchen accepted your order").performClick()
        rule.waitUntil(10_000) { viewModel.unreadCount.value == 1 }
        assertEquals(listOf("ordN1"), opened)
        // The tapped notification comes first among the user's stored ones, so the expected list
        // reads "read", then "pending".
        assertEquals(listOf("read", "pending"), synchronized(stub.store) {
            stub.store.notifications.values.filter { it["user"] == user }.map { it["status"] }
        })

        rule.onNodeWithText("Mark all as read").performClick()
        rule.waitUntil(10_000) { viewModel.unreadCount.value == 0 }
        // A separate wait after the count: the button is gone once nothing is unread.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Mark all as read").fetchSemanticsNodes().isEmpty() }
    }
}
