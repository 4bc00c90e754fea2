/*
 * Callback object that asks the view model to increase one cart item's quantity, by id.
 */
package com.example.telneren.ui.screen.cart

import com.example.telneren.data.models.CartItem
import com.example.telneren.viewmodel.CartViewModel

internal class IncreaseCartItemClick(
    private val viewModel: CartViewModel,
    private val item: CartItem
) : () -> Unit {
    override fun invoke() = viewModel.increaseQuantity(item.id)
}
