package com.example.telneren.ui.screen.kitchen

import com.example.telneren.data.models.Meal
import com.example.telneren.ui.kitchen.MealSectionState

// Forwards a tap on a meal card to the section's click handler with the meal's id.
internal class MealClickAction(
    private val mealState: MealSectionState,
    private val meal: Meal
) : () -> Unit {
    /**
     * Reads objectId at click time from the meal captured at construction.
     */
    override fun invoke() {
        mealState.onMealClick(meal.objectId)
    }
}
