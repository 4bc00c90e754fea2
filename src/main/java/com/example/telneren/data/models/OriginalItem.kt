/*
 * Serializable order line whose fields all have defaults, so absent keys still decode; its display
 * name prefers mealName over the nested meal reference's name.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OriginalItem(
    val objectId: String = "",
    val count: Int = 0,
    val price: Double = 0.0,
    val extras: List<OrderDetailExtra> = emptyList(),
    @Serializable(with = FlexibleMealIdSerializer::class) // asegúrate de usar el serializer flexible
    val mealId: OriginalMealId? = null,
    val mealName: String = "",
    val note: String = ""
) {
    fun getResolvedName(): String {
        return when {
            mealName.isNotEmpty() -> mealName
            // The == true check turns a null mealId into false, so a missing reference falls
            // through to the empty result.
            mealId?.name?.isNotEmpty() == true -> mealId.name
            else -> ""
        }
    }
}
