/*
 * Draws one saved meal in a lazy list: the entry at an index becomes a MealCard followed by an
 * inset, faded divider, with a click handler that reports the meal's objectId.
 */
package com.example.telneren.ui.screen.favorites

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.telneren.data.models.SavedMealItem
import com.example.telneren.ui.kitchen.MealCard

class MealItemContent(
    private val items: List<*>,
    private val onMealClick: Function1<String, Unit>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Any entry that is not a SavedMealItem makes this cast throw.
        val item = items.get(index = index) as SavedMealItem
        val meal = item.meal
        // A saved item with no meal draws nothing, not even the divider.
        if (meal != null) {
            // Keyed on both inputs, so the same handler is reused across recompositions until the
            // callback or the meal changes.
            val onClick = remember(onMealClick, meal) {
                MealClickAction(onMealClick, meal)
            }
            MealCard(meal, onClick)
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f),
            )
        }
    }
}
