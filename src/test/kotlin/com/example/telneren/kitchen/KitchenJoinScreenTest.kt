/*
 * Fills in and sends the kitchen join form under Robolectric against the backend stub. Sending it
 * empty must flag four required values. Typing three fields and picking an order type then sends a
 * request, and the test checks each stored value. Tapping Confirm on the thank-you message must
 * call onBack.
 */
package com.example.telneren.kitchen

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.telneren.address.waitForText
import com.example.telneren.testing.TestBackend
import com.example.telneren.ui.screen.kitchen.KitchenJoinScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KitchenJoinScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val stub = TestBackend.start()

    @Test
    fun theRequestIsSentOnceTheRequiredFieldsAreFilled() {
        var closed = false
        rule.setContent { KitchenJoinScreen(onBack = { closed = true }) }

        rule.onNodeWithText("Send Request").performScrollTo().performClick()
        // Four errors match the four values the request carries later: three typed fields and the
        // order type picked by tapping.
        assertEquals(4, rule.onAllNodesWithText("This field is required").fetchSemanticsNodes().size)

        // Fields are indexed by their order on screen, and fields[2] is the phone field here, so
        // adding a text field before it would shift these indexes.
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("Dar Salma")
        fields[1].performTextInput("Mezzeh, Damascus")
        rule.onNodeWithText("Pastry").performScrollTo().performClick()
        fields[2].performTextInput("0944555666")
        rule.onNodeWithText("Send Request").performScrollTo().performClick()

        rule.waitForText("Thank you for your join request")
        // This read runs only after the thank-you text shows, so the request has reached the
        // store.
        val sent = synchronized(stub.store) { stub.store.joinRequests.values.last() }
        assertEquals(listOf("Dar Salma", "Mezzeh, Damascus", "Pastry", "0944555666"),
            listOf(sent["kitchenName"], sent["address"], sent["orderType"], sent["phoneNumber"]))
        rule.onNodeWithText("Confirm").performClick()
        // Only onBack sets closed, so the Confirm button must call it.
        assertTrue(closed)
    }
}
