/*
 * Drives the order screens (my orders, order details and the modification review) with their view
 * models against the stub backend, logged in before each test. Each test places orders through
 * placeOrder and then moves them on the stub, either with setOrderStatus and proposeModification
 * or by writing the order record in the stub's store under that store's lock. The screens'
 * navigation callbacks append to events, so a test can assert which callbacks fired and in what
 * order. Status numbers are read back straight from the store and compared as plain numbers.
 */
package com.example.telneren.cart

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.example.telneren.testing.TestBackend
import com.example.telneren.ui.screen.order.MyOrdersScreen
import com.example.telneren.ui.screen.order.OrderDetailsScreen
import com.example.telneren.ui.screen.order.OrderModificationReviewScreen
import com.example.telneren.viewmodel.MyOrdersViewModel
import com.example.telneren.viewmodel.OrderDetailsViewModel
import com.example.telneren.viewmodel.OrderModificationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Order jobs (issue 8: 8–12) through the order screens and their view models against the stub. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest : CartTestBase() {
    /**
     * Callbacks append here in the order they fire; JUnit builds a new instance for each test, so
     * every test starts with an empty list.
     */
    private val events = mutableListOf<String>()

    /**
     * Every test starts logged in through TestBackend, before any view model here is created.
     */
    @Before fun logIn() { TestBackend.logIn() }

    /**
     * Reads the order's status straight from the stub's record under the store's lock; the !!
     * makes the test throw if the id is not in the store.
     */
    private fun status(orderId: String) = synchronized(stub.store) { stub.store.orders[orderId]!!["status"] }
    /**
     * A card must carry both the order number after # and the English status text, so a card with
     * the right number but an older status does not match.
     */
    private fun card(number: String, status: String) = hasText("#$number") and hasText(en(status))

    /**
     * The four callbacks after the view model log "reorder", "support" and "modify"; the first
     * does nothing.
     */
    private fun showDetails(orderId: String): OrderDetailsViewModel {
        val vm = OrderDetailsViewModel(orderId)
        show { OrderDetailsScreen(vm, {}, { events += "reorder" }, { events += "support" }, { events += "modify" }) }
        return vm
    }

    /**
     * The first order stays current, while the second is moved through three statuses and ends
     * under previous orders, shown as delivered.
     */
    @Test fun myOrdersSplitsCurrentAndPreviousAndRefreshShowsTheKitchensChange() {
        val (current, currentNo) = placeOrder()
        val (done, doneNo) = placeOrder()
        // The three statuses are set in this order, one call each.
        for (s in listOf(4, 8, 3)) stub.setOrderStatus(done, s)
        show { MyOrdersScreen(MyOrdersViewModel(), { events += it }, { events += "modify $it" }) }
        // Waits until the current tab shows the first order as pending, and checks that the other
        // order's number is not on that tab.
        waitFor { rule.onAllNodes(card(currentNo, "status_pending")).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(shows("#$doneNo"))

        stub.setOrderStatus(current, 4)                                     // the kitchen accepts it
        // A downward swipe on the scrollable list makes it load again; the wait below passes only
        // once the card reads preparing.
        rule.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        waitFor { rule.onAllNodes(card(currentNo, "status_preparing")).fetchSemanticsNodes().isNotEmpty() }
        // Clicking the card fires the first callback with the order id, so events holds just that
        // id.
        rule.onNode(card(currentNo, "status_preparing")).performScrollTo().performClick()
        assertEquals(listOf(current), events)

        // On the previous tab only the finished order shows, and the current one is gone.
        tap(en("previous_orders"))
        waitFor { rule.onAllNodes(card(doneNo, "status_delivered")).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(shows("#$currentNo"))
    }

    @Test fun detailsShowItemsTotalsAndStatusAndAPendingOrderCanBeCancelled() {
        val (id, _) = placeOrder()
        // The pending order's record is patched in place to a delivery order with a fee of 3,000
        // and a discount of 3,400.
        synchronized(stub.store) {                                         // delivered, with a fee and a coupon's discount
            stub.store.orders[id]!!.putAll(mapOf("orderType" to "delivery", "deliveryFee" to 3000.0, "discountAmount" to 3400.0))
        }
        showDetails(id)
        waitForText("2× Chicken Shawarma Plate")
        assertTrue(shows("+ Extra cheese  2,000 SYP") && shows("34,000 SYP") && shows(en("status_pending")))
        assertTrue(shows("3,000 SYP") && shows("-3,400 SYP") && shows("33,600 SYP"))   // total: 34,000 + 3,000 − 3,400
        tap(en("cancel_order"))
        // The confirmation text names the kitchen, so only a substring is matched.
        assertTrue(shows("Um Ali Kitchen?", substring = true))
        tap(en("yes_cancel"))
        waitForText(en("status_canceled"))
        // Cancelling is written through to the stub, where the status becomes 7.
        assertEquals(7, status(id))
        assertFalse(shows(en("cancel_order")))                             // only a pending order can be cancelled
    }

    @Test fun reorderPutsTheOrdersItemsIntoTheCart() {
        val (id, _) = placeOrder()
        // The cart already holds kibbeh, so the reordered plate is appended as a second line at
        // index 1.
        val cart = cartWith(kibbeh)
        val vm = OrderDetailsViewModel(id)
        // vm.order.value!! is read only when reorder is tapped, after the details have loaded.
        show { OrderDetailsScreen(vm, {}, { cart.reorder(vm.order.value!!) }, {}, {}) }   // as the nav graph does
        waitForText("2× Chicken Shawarma Plate")
        tap(en("reorder"))
        waitFor { cart.cartItems.value.size == 2 }
        val line = cart.cartItems.value[1]
        // 34,000 is 2 × (15,000 plate + 2,000 extra cheese), the same total the details screen
        // shows.
        assertEquals(listOf("Chicken Shawarma Plate", 2, listOf("Extra cheese"), "kit1", 34000.0),
            listOf(line.mealName, line.quantity, line.selectedExtras.map { it.name }, line.kitchenId, line.totalPrice))
    }

    @Test fun supportIsReachedFromAnOrder() {
        showDetails(placeOrder().first)
        waitForText("2× Chicken Shawarma Plate")
        // Support is reached by the icon's content description, and only "support" is logged.
        rule.onNodeWithContentDescription(en("contact_support")).performClick()
        assertEquals(listOf("support"), events)
    }

    /** An accepted order the kitchen changed to one plate (status 11), reviewed on its screen. */
    private fun review(): Pair<String, OrderModificationViewModel> {
        // The order is set to status 4 before the proposal, which cuts meal1 to a count of 1 and
        // adds a kitchen note.
        val (id, _) = placeOrder()
        stub.setOrderStatus(id, 4)
        stub.proposeModification(id, mapOf("modifiedItems" to listOf(mapOf("mealId" to "meal1", "count" to 1)), "kitchenNote" to "Only one left"))
        val vm = OrderModificationViewModel(id)
        show { OrderModificationReviewScreen(vm, {}, { events += "modified" }, { events += "orders" }) }
        waitForText("Only one left")
        // The review shows the original two plates next to the proposed single plate.
        assertTrue(shows(en("modification_banner_items")) && shows("2× Chicken Shawarma Plate") && shows("1× Chicken Shawarma Plate"))
        return id to vm
    }

    @Test fun acceptingTheKitchensModificationUpdatesTheOrder() {
        val (id, _) = review()
        // Each choice takes two taps, the button and then its confirmation.
        tap(en("modification_accept")); tap(en("modification_confirm_accept"))
        // Accepting fires the review screen's second callback only, so events must be exactly
        // ["modified"].
        waitFor { events == listOf("modified") }
        assertEquals(4, status(id))
        // The stub's total drops from 34,000 to 15,000 for the single plate.
        assertEquals(15000.0, synchronized(stub.store) { stub.store.orders[id]!!["totalPrice"] })
    }

    /**
     * Rejecting fires the last callback ("orders") and leaves the stub's order at status 7, the
     * same value a cancel gives.
     */
    @Test fun rejectingTheKitchensModificationCancelsTheOrder() {
        val (id, _) = review()
        tap(en("modification_reject")); tap(en("modification_confirm_reject"))
        waitFor { events == listOf("orders") }
        assertEquals(7, status(id))
    }
}
