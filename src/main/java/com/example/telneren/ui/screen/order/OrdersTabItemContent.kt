/*
 * Draws one lazy-list row as an order summary card, choosing where a click goes from the order's
 * status.
 */
package com.example.telneren.ui.screen.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.telneren.data.models.OrderSummary

internal class OrdersTabItemContent(
    private val items: List<Any?>,
    private val onModificationClick: (String) -> Unit,
    private val onOrderClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the item at this index is not an OrderSummary.
        val order = items[index] as OrderSummary
        // Orders with status 11 open the modification flow instead of the order details
        val click = remember(order, onModificationClick, onOrderClick) {
            {
                if (order.status == 11) onModificationClick(order.objectId) else onOrderClick(order.objectId)
            }
        }
        // The click lambda is remembered, keyed on the order and both callbacks, so the card keeps
        // the same instance until one of them changes.
        OrderSummaryCard(order = order, onClick = click)
    }
}
