package com.example.telneren.ui.kitchen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.telneren.data.models.Meal
import com.example.telneren.ui.screen.kitchen.MealItemContent

/** One row of the kitchen page's menu: the meal card, opening the meal, and a divider. */
@Composable
fun LazyItemScope.MealItem(meal: Meal, state: MealSectionState) {
    val content = remember(meal, state) { MealItemContent(listOf(meal), state) }
    content(this, 0)
}
