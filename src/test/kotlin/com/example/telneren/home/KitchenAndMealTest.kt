/*
 * Renders KitchenDetailScreen and MealDetailScreen against the stub for a fresh user, with a
 * CartViewModel over a CartDataStore that is emptied when the test instance is built. showKitchen
 * wraps the screen in key(visit), so raising visit throws away the remembered view models and
 * makes new ones, which kitchenViewModels collects in creation order. TestBackend.Hold keeps one
 * meal's answer back until release, so a test can change what is on screen while a request is
 * still open. Saves are checked in the stub's tables and shares in the intent Robolectric
 * recorded.
 */
package com.example.telneren.home

import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.example.telneren.data.api.SettingsApi
import com.example.telneren.data.local.CartDataStore
import com.example.telneren.data.models.CartItem
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.SettingsRepository
import com.example.telneren.testing.TestBackend
import com.example.telneren.ui.screen.kitchen.KitchenDetailScreen
import com.example.telneren.ui.screen.meal.MealDetailScreen
import com.example.telneren.viewmodel.CartViewModel
import com.example.telneren.viewmodel.FavoritesViewModel
import com.example.telneren.viewmodel.KitchenDetailViewModel
import com.example.telneren.viewmodel.MealViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The kitchen page (details, menu, save, share, cart bar) and the meal page (cart, other kitchen, save, share). */
@RunWith(RobolectricTestRunner::class)
class KitchenAndMealTest {
    @get:Rule val rule = createComposeRule()
    private val stub = TestBackend.start()
    private val opened = mutableListOf<String>()
    /**
     * Each test instance gets its own user, so saves made in one test do not show in another.
     */
    private val user = freshUser()
    /**
     * The data store is cleared with runBlocking before CartViewModel is built over it.
     */
    private val cart = run {
        val store = CartDataStore(ApplicationProvider.getApplicationContext())
        runBlocking { store.clearCart() }
        CartViewModel(store, SettingsRepository(SettingsApi(HttpClientFactory.create())))
    }
    private val kitchenViewModels = mutableListOf<KitchenDetailViewModel>()
    /**
     * Set by the remember in showKitchen on first composition; reading it before then throws.
     */
    private lateinit var menu: MealViewModel
    /**
     * visit is Compose state, so changing it recomposes the content and changes the key.
     */
    private var visit by mutableIntStateOf(0)

    private fun showKitchen(kitchenId: String = "kit1") = rule.setContent {
        key(visit) {
            KitchenDetailScreen(
                kitchenId = kitchenId, onBack = {},
                onNavigateToMealDetail = { opened += "meal:$it" },
                onNavigateToCart = { opened += "cart" },
                cartViewModel = cart,
                viewModel = remember { KitchenDetailViewModel().also { kitchenViewModels += it } },
                mealViewModel = remember { MealViewModel().also { menu = it } },
                favoritesViewModel = remember { FavoritesViewModel() },
            )
        }
    }

    /** Back, heart and share come first among the page's buttons. */
    private fun button(index: Int) = rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[index]

    /**
     * The share starts a chooser whose EXTRA_INTENT carries the shared text; nextStartedActivity
     * also takes that recorded start off Robolectric's list.
     */
    private fun sharedText(): String? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        ?.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT)

    /**
     * True when any row in the table belongs to this user and has the id in the given field, read
     * under the store's lock.
     */
    private fun saved(table: Map<String, Map<String, Any?>>, field: String, id: String) =
        synchronized(stub.store) { table.values.any { it["user"] == user["objectId"] && it[field] == id } }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theKitchenPageShowsItsDetailsAndItsMenuByTypeWithTabsAndSearch() {
        showKitchen()
        rule.waitForText("Chicken Shawarma Plate")
        rule.waitForText("4.6 (38)")
        for (text in listOf("Um Ali Kitchen", "Home cooking every day", "10000 SYP", "0 hrs", "4.6 (38)")) rule.onNodeWithText(text).assertIsDisplayed()
        // Main dishes is found on two nodes, and the starters' Kibbeh is not yet in the tree.
        rule.onAllNodesWithText("Main dishes").assertCountEquals(2)
        rule.onNodeWithText("Kibbeh").assertDoesNotExist()
        rule.onAllNodesWithText("Starters")[0].performClick()
        rule.waitForText("Kibbeh")
        rule.onNodeWithText("Kibbeh").assertIsDisplayed()
        // Typing Kib narrows the menu until Mandi Rice leaves it.
        rule.onNode(hasSetTextAction()).performTextInput("Kib")
        rule.waitUntil(15_000) { rule.onAllNodesWithText("Mandi Rice").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Kibbeh").assertIsDisplayed()

        val late = TestBackend.Hold(stub.store.meals, "meal2", "name")       // the next search answers late
        rule.onNode(hasSetTextAction()).performTextReplacement("Kibb")
        // Waits until the held request is really waiting on the stub.
        rule.waitUntil(15_000) { late.waiting }
        rule.onNode(hasSetTextAction()).performTextReplacement("")          // cleared before it answers
        // The full menu comes back while the held search is still open.
        rule.waitUntil(15_000) { menu.meals.value.any { it.name == "Mandi Rice" } }
        late.release()
        // After the held search is released and loading ends, the full menu is still shown and no
        // error is set.
        rule.waitUntil(15_000) { !menu.isLoading.value }
        assertTrue(menu.meals.value.any { it.name == "Mandi Rice" })
        assertEquals(null, menu.error.value)                                 // the cancelled search reports no failure
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aTabScrollsItsSectionToTheTop() {
        // A kitchen of its own (kit1's menu and six more starters), so no meal list cached by another test serves it.
        val added = synchronized(stub.store) {
            // LinkedHashMap copies kit1's record, so setting kit9's objectId leaves kit1's record
            // unchanged.
            stub.store.kitchens["kit9"] = LinkedHashMap(stub.store.kitchens["kit1"]!!).apply { this["objectId"] = "kit9" }
            (stub.store.meals.values.filter { it["kitchen"] == "kit1" }.map { LinkedHashMap(it).apply { this["objectId"] = "k9${it["objectId"]}" } } +
                (1..6).map { n -> LinkedHashMap(stub.store.meals["meal2"]!!).apply { this["objectId"] = "starter$n"; this["name"] = "Starter $n" } })
                .onEach { it["kitchen"] = "kit9"; stub.store.meals[it["objectId"] as String] = it }
        }
        try {
            showKitchen("kit9")
            rule.waitForText("Chicken Shawarma Plate")
            rule.onAllNodesWithText("Starters")[0].performClick()
            rule.waitForText("Starter 3")
            rule.waitForIdle()
            // After the Starters tab is tapped, every Mandi Rice node ends with its bottom above
            // the root's top edge, so it has scrolled out upward.
            assertTrue(rule.onAllNodesWithText("Mandi Rice").fetchSemanticsNodes().all { it.boundsInRoot.bottom < 1f })
        } finally {
            // Every added meal and kit9 are removed even if the test fails.
            synchronized(stub.store) { added.forEach { stub.store.meals.remove(it["objectId"]) }; stub.store.kitchens.remove("kit9") }
        }
    }

    @Test
    fun theKitchenIsSavedAndUnsavedAndAReturnShowsTheServersState() {
        showKitchen()
        rule.waitForText("Um Ali Kitchen")
        // Index 1 is the heart; the wait passes once the stub holds a saved row for kit1.
        button(1).performClick()
        rule.waitUntil(15_000) { saved(stub.store.savedKitchens, "kitchen", "kit1") }
        // Raising visit recreates the screen, so the second view model has to read the saved state
        // back from the stub.
        visit++
        rule.waitForIdle()
        rule.waitUntil(15_000) { kitchenViewModels.size == 2 && kitchenViewModels[1].kitchen.value?.isSaved == true }
        rule.waitForText("Um Ali Kitchen")
        // The second tap unsaves, and the stub's row goes away.
        button(1).performClick()
        rule.waitUntil(15_000) { !saved(stub.store.savedKitchens, "kitchen", "kit1") }
    }

    @Test
    fun theKitchenIsSharedWithItsLink() {
        showKitchen()
        rule.waitForText("Um Ali Kitchen")
        button(2).performClick()
        // Index 2 is share, and the shared text holds the kitchen's link.
        assertTrue(sharedText()!!.contains("https://app.example/kitchen/kit1"))
    }

    @Test
    fun theCartBarShowsTheTotalAndOpensTheCart() {
        // Two plates at 15,000 give the 30,000 SYP the cart bar must show.
        cart.addToCart(CartItem(id = "", mealId = "meal1", mealName = "Chicken Shawarma Plate", basePrice = 15000.0, quantity = 2, kitchenId = "kit1", kitchenName = "Um Ali Kitchen"))
        showKitchen()
        rule.waitForText("View Cart")
        rule.onNodeWithText("View Cart").assert(hasText("30,000 SYP")).performClick()
        assertEquals(listOf("cart"), opened)
    }

    @Test
    @Config(qualifiers = "w411dp-h1600dp")
    fun aMealGoesToTheCartWithExtrasQuantityAndNotesAndAnotherKitchensMealAsksFirst() {
        var mealId by mutableStateOf("meal1")
        // Counts onBack calls; adding to the cart is expected to go back once.
        var backs = 0
        rule.setContent { MealDetailScreen(mealId = mealId, onBack = { backs++ }, cartViewModel = cart, favoritesViewModel = remember { FavoritesViewModel() }) }
        rule.waitForText("Chicken Shawarma Plate")
        rule.onNodeWithText("Extra cheese").performClick()
        rule.onNodeWithText("+").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("No onions")
        // One extra cheese and a quantity of 2 give 2 × (15,000 + 2,000) = 34,000 SYP on the
        // button.
        rule.onNodeWithText("Add to Cart").assert(hasText("34,000 SYP")).performClick()
        val line = cart.cartItems.value.single()
        assertEquals(listOf("meal1", "2", "[ex1]", "No onions", "kit1", "1"),
            listOf(line.mealId, "${line.quantity}", "${line.selectedExtras.map { it.objectId }}", line.notes, line.kitchenId, "$backs"))

        // Changing mealId's state switches the same screen to meal4, which is in another kitchen
        // than the cart's line.
        mealId = "meal4"
        rule.waitForIdle()
        rule.waitForText("Knafeh")
        rule.onNodeWithText("Add to Cart").performClick()
        rule.onNodeWithText("Start New Cart?").assertIsDisplayed()
        rule.onNodeWithText("Yes, New Cart").performClick()
        // Confirming a new cart leaves only meal4 in it, and the add goes back a second time.
        rule.waitUntil(15_000) { cart.cartItems.value.map { it.mealId } == listOf("meal4") }
        assertEquals(2, backs)
    }

    @Test
    fun aMealOpenedWhileAnotherStillLoadsStaysShown() {
        var mealId by mutableStateOf("meal2")
        // Holds meal2's answer so Kibbeh is still loading when the screen switches meals.
        val late = TestBackend.Hold(stub.store.meals, "meal2", "kitchen")    // Kibbeh answers late
        rule.setContent { MealDetailScreen(mealId = mealId, onBack = {}, cartViewModel = cart, favoritesViewModel = remember { FavoritesViewModel() }) }
        rule.waitUntil(15_000) { late.waiting }
        // The screen switches to meal4 while meal2's request is still held.
        mealId = "meal4"
        rule.waitForText("Knafeh")
        late.release()
        Thread.sleep(1_000)                                                  // Kibbeh's answer has come by now
        rule.waitForIdle()
        // Kibbeh's late answer must not replace Knafeh on screen.
        assertTrue(rule.onAllNodesWithText("Kibbeh").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aMealIsSavedAndShared() {
        rule.setContent { MealDetailScreen(mealId = "meal2", onBack = {}, cartViewModel = cart, favoritesViewModel = remember { FavoritesViewModel() }) }
        rule.waitForText("Kibbeh")
        // The heart is found by its Favorites description; the wait passes once the stub holds the
        // saved meal, and index 2 is share.
        rule.onNodeWithContentDescription("Favorites").performClick()
        rule.waitUntil(15_000) { saved(stub.store.savedMeals, "meal", "meal2") }
        button(2).performClick()
        assertTrue(sharedText()!!.contains("https://app.example/meal/meal2"))
    }
}
