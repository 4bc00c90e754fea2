/*
 * Wraps a per-item content-type function so it can be called with a list index.
 */
package com.example.telneren.ui.screen.order

internal class OrdersTabItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
