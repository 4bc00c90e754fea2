/*
 * Draws one saved kitchen in a lazy list: the entry at the given index becomes a KitchenCard wired
 * to the click callback.
 */
package com.example.telneren.ui.screen.favorites

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.telneren.data.models.SavedKitchenItem
import com.example.telneren.ui.kitchen.KitchenCard

class KitchensItemContent(
    private val items: List<*>,
    private val onKitchenClick: Function1<String, Unit>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Any entry that is not a SavedKitchenItem makes this cast throw.
        val item = items.get(index = index) as SavedKitchenItem
        KitchenCard(item.kitchen, onKitchenClick)
    }
}
