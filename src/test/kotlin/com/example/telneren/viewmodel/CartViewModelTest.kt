/*
 * Runs CartViewModel over a real CartDataStore and a SettingsRepository that fetches from the test
 * backend. Because the view model loads and saves asynchronously, every check polls until the
 * stored cart and the shown cart agree. The first test covers merging equal lines, the one-kitchen
 * rule and its conflict flow. The second changes the backend's base delivery fee and checks that
 * it is clamped to the server's minimum and maximum.
 */
package com.example.telneren.viewmodel

import androidx.test.core.app.ApplicationProvider
import com.example.telneren.data.api.SettingsApi
import com.example.telneren.data.local.CartDataStore
import com.example.telneren.data.models.AppSettings
import com.example.telneren.data.models.CartItem
import com.example.telneren.data.models.ExtraOption
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.SettingsRepository
import com.example.telneren.testing.TestBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CartViewModelTest {
    private val stub = TestBackend.start()
    private val store = CartDataStore(ApplicationProvider.getApplicationContext())
    private val cheese = ExtraOption("x1", "Cheese", 200.0)
    private val garlic = ExtraOption("x2", "Garlic", 100.0)

    private fun line(id: String, kitchen: String = "k1", notes: String = "", extras: List<ExtraOption> = emptyList()) =
        CartItem(id = id, mealId = "m1", mealName = "Shawarma", basePrice = 1000.0, selectedExtras = extras,
            notes = notes, kitchenId = kitchen, kitchenName = "Kitchen $kitchen")

    private fun newViewModel() = CartViewModel(store, SettingsRepository(SettingsApi(HttpClientFactory.create())))

    /**
     * Polls every 20 ms for up to 10 s and fails with IllegalStateException naming the last value
     * read.
     */
    private fun <T> await(read: () -> T, ok: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            val value = read()
            if (ok(value)) return value
            check(System.currentTimeMillis() < end) { "timed out at $value" }
            Thread.sleep(20)
        }
    }

    /** Waits until the stored cart and the view model's cart agree and [ok] holds. */
    private fun CartViewModel.settled(ok: (List<CartItem>) -> Boolean) =
        await({ runBlocking { store.cartItemsFlow.first() } to cartItems.value }) { (s, shown) -> s == shown && ok(shown) }.second

    @Test
    fun oneKitchenPerCartAndEqualLinesMerge() {
        // The cart is saved before the view model exists, so the view model must load it from the
        // store.
        runBlocking { store.saveCartItems(listOf(line("a", extras = listOf(cheese, garlic)))) }
        val vm = newViewModel()
        vm.settled { it.map(CartItem::id) == listOf("a") }

        // The same extras in a different order still merge: line a goes to quantity 2 instead of a
        // new line being added.
        vm.addToCart(line("b", extras = listOf(garlic, cheese)))
        vm.settled { it.size == 1 && it[0].quantity == 2 }
        // Different notes keep this item as a separate line.
        vm.addToCart(line("c", notes = "no onion"))
        assertEquals(listOf(2, 1), vm.settled { it.size == 2 }.map(CartItem::quantity))
        // Each line of a costs 1000 + 200 + 100 = 1300, times quantity 2 gives 2600, and line c
        // adds 1000, for 3600.
        assertEquals(2 * 1300.0 + 1000.0, vm.total.value, 0.0)

        val other = line("d", kitchen = "k2")
        vm.addToCart(other)
        // An item from another kitchen is not added; it raises the conflict flag, and dismissing
        // leaves the two lines unchanged.
        assertTrue(vm.showKitchenConflict.value)
        vm.dismissKitchenConflict()
        assertFalse(vm.showKitchenConflict.value)
        assertEquals(2, vm.cartItems.value.size)

        vm.addToCart(other)
        // Confirming replaces the whole cart with the pending k2 item and clears the flag.
        vm.confirmNewCart()
        await({ vm.showKitchenConflict.value }) { !it }
        assertEquals(listOf("k2"), vm.settled { it.size == 1 }.map(CartItem::kitchenId))
        assertEquals("Kitchen k2", vm.currentKitchenName)
    }

    @Test
    fun deliveryFeeIsTheBaseFeeClampedToTheServerRange() {
        // This is the backend's live settings map, so the change is made under the store's lock
        // and is undone in finally, because the backend keeps its state for the whole run.
        val settings = stub.store.settings
        val base = settings["deliveryBaseFee"]
        try {
            val range = listOf("minDeliveryFee", "maxDeliveryFee").map { (settings[it] as Number).toDouble() }
            // For example, with a range of 500 to 5000, a base of 50000 must give 5000 and a base
            // of 50 must give 500.
            for ((fee, expected) in listOf(range[1] * 10 to range[1], range[0] / 10 to range[0])) {
                synchronized(stub.store) { settings["deliveryBaseFee"] = fee }
                // A new view model per case fetches the settings as they are changed.
                val vm = newViewModel()
                // Settings equal to the AppSettings() defaults mean the fetch has not arrived yet.
                await({ vm.settings.value }) { it != AppSettings() }
                assertEquals(expected, vm.calculateDeliveryFee(), 0.0)
            }
        } finally {
            synchronized(stub.store) { settings["deliveryBaseFee"] = base }
        }
    }
}
