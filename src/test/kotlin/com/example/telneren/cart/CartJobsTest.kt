/*
 * Drives CartScreen over a cart persisted by CartTestBase.cartWith, with the screen's navigation
 * callbacks recorded in fields so tests assert where it would go. After each change that saves the
 * cart, settled waits until the stored cart matches the view model, so the next click starts from
 * a saved state.
 */
package com.example.telneren.cart

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.example.telneren.data.local.PrefManager
import com.example.telneren.testing.TestBackend
import com.example.telneren.ui.screen.cart.CartScreen
import com.example.telneren.viewmodel.CartViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Cart jobs (issue 8: 1–3) through CartScreen and CartViewModel over the persisted cart. */
@RunWith(RobolectricTestRunner::class)
class CartJobsTest : CartTestBase() {
    /**
     * Kitchen ids passed when add-more or start-browsing is tapped.
     */
    private var kitchenClicks = mutableListOf<String>()
    private var toLogin = false
    private var toCheckout = false

    private fun showCart(vm: CartViewModel) = show {
        CartScreen(null, { toLogin = true }, { kitchenClicks += it }, { toCheckout = true }, false, vm)
    }

    @Test fun linesQuantitiesEditRemoveAndClearMoveTheTotal() {
        val vm = cartWith(shawarma, kibbeh)
        showCart(vm)
        // Starts at 17,000 for the shawarma plus 24,000 for the kibbeh.
        for (t in listOf("Chicken Shawarma Plate", "Extra cheese", "No onions", "Kibbeh", "41,000 SYP")) assertTrue(t, shows(t))

        // The first line's plus: 17,000 × 2 + 24,000 = 58,000.
        rule.onAllNodesWithText("+")[0].performClick()          // shawarma ×2
        waitForText("58,000 SYP"); settled(vm)
        // The second minus belongs to the kibbeh: 34,000 + 12,000 = 46,000.
        rule.onAllNodesWithText("−")[1].performScrollTo().performClick()          // kibbeh ×1
        waitForText("46,000 SYP"); settled(vm)
        // Deleting the kibbeh leaves 34,000.
        rule.onAllNodesWithContentDescription(en("delete"))[1].performScrollTo().performClick()
        waitFor { !shows("Kibbeh") }; waitForText("34,000 SYP"); settled(vm)

        tap(en("edit"))                                          // add garlic, change the notes
        // The second toggle is garlic, the second available extra; cheese stays selected.
        rule.onAllNodes(isToggleable())[1].performClick()
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("Well done")
        tap(en("save_changes"))
        waitForText("36,000 SYP")                                // (15,000 + 2,000 + 1,000) × 2
        assertTrue(shows("Extra cheese, Extra garlic") && shows("Well done")); settled(vm)

        // Clearing asks for confirmation first.
        tap(en("clear_cart")); tap(en("yes_clear"))
        waitForText(en("empty_cart_title"))
        assertTrue(vm.cartItems.value.isEmpty())
    }

    @Test fun addMoreGoesToTheCartsKitchenOrToTheKitchenListWhenEmpty() {
        val vm = cartWith(shawarma)
        showCart(vm)
        tap("+ ${en("add_more")}")
        rule.onAllNodesWithContentDescription(en("delete"))[0].performClick()
        tap(en("start_browsing"))
        // Add-more passes the cart's kitchen id; on the empty cart, start-browsing passes an empty
        // id.
        assertEquals(listOf("kit1", ""), kitchenClicks)
    }

    @Test fun aGuestIsAskedToLogInBeforeCheckout() {
        // Removes the session so the checkout tap treats the user as a guest.
        PrefManager().clearAll()
        showCart(cartWith(shawarma))
        tap(en("proceed_to_payment"))
        assertTrue(shows(en("login_required_checkout_message")))
        tap(en("login_required_button"))
        assertTrue(toLogin); assertFalse(toCheckout)

        // Logs in without showing the screen again, so the next tap must read the login state at
        // tap time.
        TestBackend.logIn()
        tap(en("proceed_to_payment"))
        assertTrue(toCheckout)
    }
}
