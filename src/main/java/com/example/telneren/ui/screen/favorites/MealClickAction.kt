/*
 * Binds a meal to the click callback, so a no-argument call reports that meal's objectId.
 */
package com.example.telneren.ui.screen.favorites

import com.example.telneren.data.models.Meal

internal class MealClickAction(
    private val onMealClick: Function1<String, Unit>,
    private val meal: Meal,
) : Function0<Unit> {
    override fun invoke() {
        onMealClick(meal.objectId)
    }
}
