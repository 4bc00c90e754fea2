/*
 * Drives CheckoutScreen with a CheckoutViewModel built from a cart view model, and with the
 * address view model it carries, against the stub while logged in. The tests cover the delivery
 * fee from a chosen address and pickup dropping it, dates and times limited to a kitchen's hours,
 * coupons, and that an order is placed only once. Helpers pick dates through the date picker's
 * text input mode and find the next weekday that passes a test.
 */
package com.example.telneren.cart

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.example.telneren.data.api.AddressApi
import com.example.telneren.data.models.CartItem
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.AddressRepository
import com.example.telneren.testing.TestBackend
import com.example.telneren.ui.screen.checkout.CheckoutScreen
import com.example.telneren.utils.UiText
import com.example.telneren.utilis.formatWithCommas
import com.example.telneren.viewmodel.CartViewModel
import com.example.telneren.viewmodel.CheckoutViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.d
import java.time.DayOfWeek
import java.time.LocalDate

/** Checkout jobs (issue 8: 4–7) through CheckoutScreen, CheckoutViewModel and its AddressViewModel against the stub. */
@RunWith(RobolectricTestRunner::class)
class CheckoutJobsTest : CartTestBase() {
    /**
     * Set by the screen's fourth callback; the last test waits for it after the order is placed.
     */
    private var toOrders = false
    /**
     * A line of kit2, whose hours differ from kit1.
     */
    private val knafeh = CartItem("k", "meal4", "Knafeh", basePrice = 9000.0, kitchenId = "kit2", kitchenName = "Sweet Corner")

    /**
     * Each test starts with a session from the stub.
     */
    @Before fun logIn() { TestBackend.logIn() }

    /** The checkout as the nav graph builds it from the cart. */
    private fun checkout(cart: CartViewModel): CheckoutViewModel {
        // Passes clearCart as a callback, so a placed order empties this cart.
        val vm = CheckoutViewModel(cart.cartItems.value, cart.subtotal.value, cart.calculateCommission(),
            cart.currentKitchenId, cart.currentKitchenName, { cart.clearCart() })
        show { CheckoutScreen(vm, vm.addressViewModel, {}, { toOrders = true }, {}) }
        // Waits until the kitchen detail has loaded before any tap.
        waitFor { vm.kitchenDetail.value != null }
        return vm
    }

    /** Picks [date] in the checkout's date picker, typed in its text input mode. */
    private fun pickDate(date: LocalDate) {
        tap(en("select_date"))
        rule.onNodeWithContentDescription("Switch to text input mode").performClick()
        // The last text input is the field that just appeared in the date dialog.
        rule.onAllNodes(hasSetTextAction()).let { it[it.fetchSemanticsNodes().size - 1] }
            .performTextReplacement("%02d%02d%04d".format(date.monthValue, date.dayOfMonth, date.year))
        tap(en("ok"))
    }

    /**
     * The first day after today whose weekday passes ok; today is never chosen, and the search
     * never ends if ok rejects all seven weekdays.
     */
    private fun nextDay(ok: (DayOfWeek) -> Boolean) = generateSequence(LocalDate.now().plusDays(1)) { it.plusDays(1) }.first { ok(it.dayOfWeek) }

    @Test fun deliveryAddressFromTheSheetSetsTheFeeAndPickupDropsIt() {
        // Makes the address name unique, so the sheet shows this test's address.
        val n = System.nanoTime()
        val repo = AddressRepository(AddressApi(HttpClientFactory.create()))
        runBlocking { repo.addClientAddress(36.2765, 33.60, "Far street $n", "Far", 1, "", "home", addressName = "Far $n").getOrThrow() }
        val vm = checkout(cartWith(shawarma))
        // An address is selected without any tap; its text opens the address sheet.
        waitFor { vm.selectedAddress.value != null }
        tap(vm.selectedAddress.value!!.address)
        tap("Far $n")
        // The expected fee comes from the stub's own fee function for kit1, so the test does not
        // hard-code it.
        val fee = synchronized(stub.store) { stub.store.deliveryFee(stub.store.kitchens["kit1"]!!, 33.60, 36.2765).d("estimatedDeliveryFee")!! }
        waitForText("${fee.formatWithCommas()} SYP")
        // The total is the 17,000 line plus that fee.
        assertTrue(shows("Far street $n") && shows("${(17000 + fee).formatWithCommas()} SYP"))

        tap(en("pickup"))
        waitFor { !shows(en("delivery_fee")) }
        // Pickup leaves only the 17,000 line.
        assertTrue(shows("17,000 SYP"))

        tap(en("delivery"))
        stub.maintenance = true                                  // the next address's fee fails
        try {
            // Selecting the default address again needs a new fee, which fails during maintenance.
            vm.setSelectedAddress(vm.addressViewModel.defaultAddress.value!!)
            waitFor { vm.deliveryFeeError.value != null }
            vm.createOrder()                                     // not sent with the far address's fee
            // The order is refused with this error key.
            assertEquals(UiText.Key("error_delivery_fee_loading"), vm.error.value)
        } finally {
            // Reset even on failure, so later tests get a working stub.
            stub.maintenance = false
        }
    }

    @Test fun dateHourAndMinuteFollowTheKitchensHours() {
        val vm = checkout(cartWith(knafeh))  // Sweet Corner: 09–22, Saturday 10–20, Friday off
        // Skips Friday and Saturday so the regular 09–22 hours apply.
        pickDate(nextDay { it != DayOfWeek.FRIDAY && it != DayOfWeek.SATURDAY })
        waitForText("09:00")
        assertFalse(shows("08:00") || shows("22:00"))   // hours the kitchen is closed are not offered
        // An hour, then a minute.
        tap("10:00"); tap("30")
        // Substring, since the chosen time is shown within longer text.
        waitForText("10:30", substring = true)
        assertEquals(30, vm.selectedMinute.value)
    }

    @Test fun aCouponShowsItsDiscountAnInvalidOneItsErrorAndItCanBeRemoved() {
        checkout(cartWith(shawarma, kibbeh))                    // 41,000
        // The second text input is the coupon code; the first is the order note.
        val code = rule.onAllNodes(hasSetTextAction())[1]
        code.performScrollTo().performTextReplacement("BOGUS"); tap(en("apply_coupon"))
        waitForText(en("error_coupon_invalid"))
        code.performTextReplacement("SAVE10"); tap(en("apply_coupon"))
        // 10 % of 41,000 is 4,100.
        waitForText("-4,100 SYP")
        assertTrue(shows("36,900 SYP"))                       // 41,000 − 10 %
        tap(en("cancel_coupon"))
        waitFor { !shows("-4,100 SYP") }
    }

    @Test fun placingAnOrderWithNotesClearsTheCartAndOpensMyOrders() {
        val cart = cartWith(shawarma)
        val vm = checkout(cart)
        tap(en("pickup"))
        pickDate(LocalDate.now().plusDays(1))
        // Noon, minute 00.
        tap("12:00"); tap("00")
        rule.onAllNodes(hasSetTextAction())[0].performScrollTo().performTextReplacement("Ring the bell")
        // Counted before placing, to prove exactly one order arrives.
        val placed = synchronized(stub.store) { stub.store.orders.size }
        val late = TestBackend.Hold(stub.store.meals, "meal1", "active")     // the order answers late
        tap(en("create_order"))
        // Waits until the stub is holding the first order request.
        rule.waitUntil(20_000) { late.waiting }
        vm.createOrder()                                        // a second tap before the button turned busy
        late.release()
        waitFor { toOrders }
        waitFor { cart.cartItems.value.isEmpty() }
        Thread.sleep(1_000)                                     // a second order would have come by now
        // Both calls together added exactly one order.
        assertEquals(placed + 1, synchronized(stub.store) { stub.store.orders.size })
        val order = synchronized(stub.store) { stub.store.orders.values.last() }
        // The note, pickup type and the 17,000 total reached the stored order.
        assertEquals(listOf("Ring the bell", "pickup", 17000.0), listOf(order["userNote"], order["orderType"], order["totalPrice"]))
    }
}
