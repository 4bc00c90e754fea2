package com.example.telneren.ui.kitchen

import com.example.telneren.data.models.Meal
import com.example.telneren.data.models.MealType

/**
 * Holds meal data together with the callbacks that change it. The last three fields default to an
 * empty map or no-op lambdas, so callers that don't need them may omit them.
 */
data class MealSectionState(
    val searchQuery: String,
    val onSearchChange: (String) -> Unit,
    val mealTypes: List<MealType>,
    val selectedTypeId: String?,
    val onTypeSelected: (String) -> Unit,
    val isLoading: Boolean,
    val error: String?,
    val filteredMeals: List<Meal>,
    val grouped: Map<String, List<Meal>>,
    val sectionKeys: Map<String, Int> = emptyMap(),
    val onSectionKeysReady: (Map<String, Int>) -> Unit = {},
    val onMealClick: (String) -> Unit = {},

)
