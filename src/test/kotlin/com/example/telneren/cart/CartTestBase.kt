/*
 * Gives each cart, checkout and order test class its own compose rule, stub, English language
 * manager and a CartDataStore on the application context. cartWith writes lines to that store,
 * builds CartViewModel with a settings repository over HttpClientFactory, and waits until the view
 * model holds exactly those lines; settled later waits until the store and the view model agree.
 * The fixtures are two kit1 lines with known totals, and placeOrder creates a kit1 pickup order
 * through OrderRepository for tests that need an existing order.
 */
package com.example.telneren.cart

import androidx.activity.ComponentActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.example.telneren.data.api.OrderApi
import com.example.telneren.data.api.SettingsApi
import com.example.telneren.data.local.CartDataStore
import com.example.telneren.data.models.CartItem
import com.example.telneren.data.models.CreateOrderRequest
import com.example.telneren.data.models.ExtraOption
import com.example.telneren.data.models.OrderData
import com.example.telneren.data.models.OrderExtra
import com.example.telneren.data.models.OrderItem
import com.example.telneren.data.models.OrderKitchen
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.OrderRepository
import com.example.telneren.data.repository.SettingsRepository
import com.example.telneren.testing.TestBackend
import com.example.telneren.utils.AppLanguage
import com.example.telneren.utils.LanguageManager
import com.example.telneren.utils.LocalLanguageManager
import com.example.telneren.utils.Strings
import com.example.telneren.viewmodel.CartViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule

/** What the cart, checkout and order tests share: English texts, the stub, a cart and orders of the seeded kitchens. */
abstract class CartTestBase {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Public so subclasses read its store and switch maintenance mode.
     */
    val stub = TestBackend.start()
    private val lang = LanguageManager().apply { setLanguage(AppLanguage.ENGLISH) }
    /**
     * The store both cartWith writes and settled reads.
     */
    private val store = CartDataStore(ApplicationProvider.getApplicationContext())

    /**
     * The extra's id, name and price in SYP.
     */
    val cheese = ExtraOption("ex1", "Extra cheese", 2000.0)
    val garlic = ExtraOption("ex2", "Extra garlic", 1000.0)
    /** 1 × 15,000 + cheese = 17,000 (kit1). */
    val shawarma = CartItem("a", "meal1", "Chicken Shawarma Plate", basePrice = 15000.0, selectedExtras = listOf(cheese),
        notes = "No onions", kitchenId = "kit1", kitchenName = "Um Ali Kitchen", availableExtras = listOf(cheese, garlic))
    /** 2 × 12,000 = 24,000 (kit1). */
    val kibbeh = CartItem("b", "meal2", "Kibbeh", basePrice = 12000.0, quantity = 2, kitchenId = "kit1", kitchenName = "Um Ali Kitchen")

    fun en(key: String) = Strings.get(key, AppLanguage.ENGLISH)
    /**
     * Provides the English language manager and its layout direction around the content, inside
     * MaterialTheme.
     */
    fun show(content: @Composable () -> Unit) = rule.setContent {
        CompositionLocalProvider(LocalLanguageManager provides lang, LocalLayoutDirection provides lang.getLayoutDirection()) {
            MaterialTheme { content() }
        }
    }
    /** Clicks the node showing [text], scrolled into view first where it sits in a scrolling parent. */
    fun tap(text: String) = rule.onNodeWithText(text).also { n -> runCatching { n.performScrollTo() } }.performClick()
    /**
     * Exact match by default, unlike the always-substring shows in AuthJobsTest.
     */
    fun shows(text: String, substring: Boolean = false) =
        rule.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Fails with a timeout after 20 s.
     */
    fun waitFor(what: () -> Boolean) = rule.waitUntil(20_000, what)
    fun waitForText(text: String, substring: Boolean = false) = waitFor { shows(text, substring) }

    /** A cart view model as the app makes it, over the persisted cart that holds [lines]. */
    fun cartWith(vararg lines: CartItem): CartViewModel {
        // Saved before the view model exists, so it loads these lines rather than an older cart.
        runBlocking { store.saveCartItems(lines.toList()) }
        // The wait makes sure a test never starts from an empty or stale cart.
        return CartViewModel(store, SettingsRepository(SettingsApi(HttpClientFactory.create()))).also { vm ->
            waitFor { vm.cartItems.value == lines.toList() }
        }
    }

    /** Waits until the cart's saves have landed, so no older save comes back after the next click. */
    fun settled(vm: CartViewModel) = waitFor { runBlocking { store.cartItemsFlow.first() } == vm.cartItems.value }

    /** Places a pickup order of kit1 for tomorrow through the app's own repository; returns (objectId, orderNumber). */
    fun placeOrder(): Pair<String, String> = runBlocking {
        // One day ahead, as an ISO-8601 UTC instant string.
        val date = java.time.Instant.now().plus(java.time.Duration.ofDays(1)).toString()
        val item = OrderItem("meal1", 2, 15000.0, "Chicken Shawarma Plate", "Chicken Shawarma Plate", 2, listOf(OrderExtra("Extra cheese", 2000.0)))
        // getOrThrow turns a failed creation into a test failure carrying the repository's
        // exception.
        OrderRepository(OrderApi(HttpClientFactory.create())).createOrder(
            CreateOrderRequest(OrderData(OrderKitchen(objectId = "kit1", name = "Um Ali Kitchen"), listOf(item), orderLocation = "Pickup",
                orderType = "pickup", orderDate = date))
        ).getOrThrow().let { it.objectId to it.orderNumber }
    }
}
