/*
 * Passes a refresh request straight on to the order details view model.
 */
package com.example.telneren.ui.screen.order

import com.example.telneren.viewmodel.OrderDetailsViewModel

internal fun refreshOrderDetails(viewModel: OrderDetailsViewModel) {
    viewModel.refresh()
}
