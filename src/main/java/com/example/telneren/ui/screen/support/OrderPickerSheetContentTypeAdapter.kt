/*
 * Lets a lazy list look up an item's content type by index, by applying contentType to the
 * OrderSummary at that index.
 */
package com.example.telneren.ui.screen.support

import com.example.telneren.data.models.OrderSummary

class OrderPickerSheetContentTypeAdapter(
    private val contentType: (Any?) -> Any?,
    private val items: List<OrderSummary>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
