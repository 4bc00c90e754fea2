/*
 * Pairs a kitchen detail view model with a meal view model, creating new instances of each by
 * default.
 */
package com.example.telneren.navigation

import com.example.telneren.viewmodel.KitchenDetailViewModel
import com.example.telneren.viewmodel.MealViewModel

internal class KitchenViewModelHolder(
    val detailViewModel: KitchenDetailViewModel = KitchenDetailViewModel(),
    val mealViewModel: MealViewModel = MealViewModel()
)
