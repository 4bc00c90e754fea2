/*
 * Renders FavoritesScreen for a fresh user on the stub, with the user's saves made by calling the
 * stub's toggle functions directly. The tests then switch tabs and tap items, and the navigation
 * callbacks record "kitchen:" or "meal:" entries in opened, whose order is asserted. With nothing
 * saved, each tab's empty message is checked instead.
 */
package com.example.telneren.home

import androidx.compose.runtime.remember
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.telneren.testing.TestBackend
import com.example.telneren.ui.screen.favorites.FavoritesScreen
import com.example.telneren.viewmodel.FavoritesViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Favorites: saved meals and kitchens on two tabs, each opening its detail, and the empty state. */
@RunWith(RobolectricTestRunner::class)
class FavoritesScreenTest {
    @get:Rule val rule = createComposeRule()
    private val stub = TestBackend.start()
    private val opened = mutableListOf<String>()

    /**
     * remember keeps one FavoritesViewModel across recompositions of this content.
     */
    private fun showFavorites() = rule.setContent {
        FavoritesScreen(
            viewModel = remember { FavoritesViewModel() },
            onNavigateToKitchenDetail = { opened += "kitchen:$it" },
            onNavigateToMealDetail = { opened += "meal:$it" },
        )
    }

    @Test
    fun savedMealsAndKitchensOpenTheirDetails() {
        // A fresh user has no saves, so meal4 and kit3 are the only items the screen can show.
        val user = freshUser()
        // Each toggle goes from unsaved to saved, since the user starts with nothing saved.
        user.call("toggleSavedMeal", "mealId" to "meal4")
        user.call("toggleSavedKitchen", "kitchenId" to "kit3")
        showFavorites()
        // Kitchens first: under Robolectric the first page can miss the list's arrival until it is composed again.
        rule.onNodeWithText("Kitchens").performClick()
        rule.waitForText("Green Bowl")
        rule.onNodeWithText("Green Bowl").performClick()
        rule.onNodeWithText("Meals").performClick()
        rule.waitForText("Knafeh")
        rule.onNodeWithText("Knafeh").performClick()
        // The kitchen entry comes first because the kitchen was tapped first.
        assertEquals(listOf("kitchen:kit3", "meal:meal4"), opened)
    }

    @Test
    fun emptyListsShowTheirEmptyState() {
        freshUser()
        showFavorites()
        rule.onNodeWithText("Kitchens").performClick()
        rule.waitForText("No saved kitchens yet")
        rule.onNodeWithText("Meals").performClick()
        rule.waitForText("No saved meals yet")
        // The meals message must also be displayed on screen, not only present in the semantics
        // tree.
        rule.onNodeWithText("No saved meals yet").assertIsDisplayed()
    }
}
