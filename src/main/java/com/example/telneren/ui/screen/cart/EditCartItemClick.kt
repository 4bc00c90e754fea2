/*
 * Callback object that marks one cart item as being edited by writing it into shared mutable
 * state.
 */
package com.example.telneren.ui.screen.cart

import androidx.compose.runtime.MutableState
import com.example.telneren.data.models.CartItem

internal class EditCartItemClick(
    private val item: CartItem,
    private val editingItem: MutableState<CartItem?>
) : () -> Unit {
    override fun invoke() {
        editingItem.value = item
    }
}
