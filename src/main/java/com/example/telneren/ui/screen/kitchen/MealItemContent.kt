/*
 * Renders one row of a meal list by index. It looks up the meal, shows its card with a click
 * action, then draws a faded divider under it.
 */
package com.example.telneren.ui.screen.kitchen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.telneren.data.models.Meal
import com.example.telneren.ui.kitchen.MealCard
import com.example.telneren.ui.kitchen.MealSectionState

// One lazy list row: a meal card followed by a divider.
class MealItemContent(
  private val items: List<Meal>,
  private val mealState: MealSectionState
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int): Unit {
    val meal = items[index]
    // The click action is keyed on mealState and meal, so the same instance is reused across
    // recompositions until either changes.
    val onClick = remember(mealState, meal) { MealClickAction(mealState, meal) }
    MealCard(meal, onClick)
    // The divider is inset 16.dp on each side and uses outlineVariant at alpha 0.5.
    HorizontalDivider(
      modifier = Modifier.padding(horizontal = 16.dp),
      color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
    )
  }
}
