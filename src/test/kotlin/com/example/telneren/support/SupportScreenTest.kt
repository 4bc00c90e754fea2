/*
 * Logs in a fresh user on the test backend and gives that user an order in the backend's store. It
 * then drives SupportScreen through the whole create-request form: an empty send that shows the
 * validation message, the type, the title and description, the order, an image and a send. Finally
 * it checks the ticket the backend stored and opens its details. A user of its own keeps other
 * tests' tickets out of the list.
 */
package com.example.telneren.support

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.telneren.address.answerGalleryPick
import com.example.telneren.address.logInNewUser
import com.example.telneren.address.waitForText
import com.example.telneren.testing.TestBackend
import com.example.telneren.ui.screen.support.SupportScreen
import com.example.telneren.viewmodel.SupportViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.rec

@RunWith(RobolectricTestRunner::class)
class SupportScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Starting the backend here, at construction, sets the host property before setContent builds
     * any view model or endpoint.
     */
    private val stub = TestBackend.start()

    @Test
    fun aTicketWithAnOrderAndAnImageIsCreatedListedAndOpened() {
        // Functions' own() accepts the order for a ticket only when the order's user equals the
        // session user's objectId, so this value is used for the order's user and later to find
        // the ticket.
        val user = logInNewUser("944300400")
        // The backend's request threads read and write the store under this same lock.
        synchronized(stub.store) {
            stub.store.orders["ordS1"] = rec("objectId" to "ordS1", "orderNumber" to 7101, "status" to 3, "user" to user,
                "kitchen" to "kit2", "items" to emptyList<Any>(), "createdAt" to stub.store.now())
        }
        rule.setContent { SupportScreen(viewModel = SupportViewModel(), onBack = {}) }
        // The user is new, so the list starts empty even though the backend keeps its state for
        // the whole run.
        rule.waitForText("No support requests yet")

        rule.onNodeWithText("Create Support Request", substring = true).performClick()
        rule.onNodeWithText("Send Request").performScrollTo().performClick()
        rule.onNodeWithText("Please complete all required fields").assertExists()
        rule.onNodeWithText("Order Issue").performScrollTo().performClick()
        // The first editable field takes the title and the second the description, as the ticket
        // assertion below confirms.
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("Cold knafeh")
        fields[1].performTextInput("It arrived cold.")
        rule.onNodeWithText("Select Order").performScrollTo().performClick()
        // The order choices load from the backend asynchronously, so the test waits for the seeded
        // order number.
        rule.waitForText("#7101")
        rule.onNodeWithText("#7101").performClick()
        rule.onNodeWithText("You can attach an image to clarify the issue").performScrollTo().performClick()
        rule.activity.answerGalleryPick()
        rule.onNodeWithText("Send Request").performScrollTo().performClick()

        // Waits up to 10 s for the form's Related Order text to disappear, which shows the send
        // finished and the form closed.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Related Order", substring = true).fetchSemanticsNodes().isEmpty() }
        // single throws on zero or on several matches, so it also proves that exactly one ticket
        // was made for this user.
        val ticket = synchronized(stub.store) { stub.store.tickets.values.single { it["user"] == user } }
        assertEquals(listOf("Cold knafeh", "It arrived cold.", "order_issue", "ordS1"),
            listOf(ticket["title"], ticket["description"], ticket["type"], (ticket["order"] as Map<*, *>)["objectId"]))
        // The ticket carries a media id only when the image from the gallery pick was uploaded.
        assertNotNull(ticket["media"])

        rule.waitForText("Cold knafeh")
        rule.onNodeWithText("Cold knafeh").performClick()
        rule.waitForText("Support Request Details")
        // The ticket has no admin reply yet, so the details show this placeholder.
        rule.onNodeWithText("We'll reply soon ...").assertExists()
    }
}
