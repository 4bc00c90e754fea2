/*
 * Lets a lazy list look up an item's stable key by index, by applying key to that OrderSummary.
 */
package com.example.telneren.ui.screen.support

import com.example.telneren.data.models.OrderSummary

class OrderPickerSheetKeyAdapter(
    private val key: (Any?) -> Any?,
    private val items: List<OrderSummary>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
