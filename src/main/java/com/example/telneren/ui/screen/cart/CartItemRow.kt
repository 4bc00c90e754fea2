/*
 * Renders one cart entry in a lazy list as a card followed by a faint divider. The card's buttons
 * are wired to the view model through small callable classes.
 */
package com.example.telneren.ui.screen.cart

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.telneren.data.models.CartItem
import com.example.telneren.viewmodel.CartViewModel

@Composable
internal fun LazyItemScope.CartItemRow(
    index: Int,
    items: List<CartItem>,
    viewModel: CartViewModel,
    editingItem: MutableState<CartItem?>
) {
    val item = items[index]
    // Keyed on the view model and the item, so each callback object is reused across
    // recompositions until the item instance changes.
    val onRemove = remember(viewModel, item) { RemoveCartItemClick(viewModel, item) }
    val onIncrease = remember(viewModel, item) { IncreaseCartItemClick(viewModel, item) }
    val onDecrease = remember(viewModel, item) { DecreaseCartItemClick(viewModel, item) }
    // Edit does not call the view model; it only stores this item into the caller-owned
    // editingItem state.
    val onEdit = remember(item) { EditCartItemClick(item, editingItem) }

    CartItemCard(
        item = item,
        onRemove = onRemove,
        onIncrease = onIncrease,
        onDecrease = onDecrease,
        onEdit = onEdit
    )

    HorizontalDivider(
        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)
    )
}
