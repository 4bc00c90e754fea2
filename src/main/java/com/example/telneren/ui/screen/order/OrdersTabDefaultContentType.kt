/*
 * Returns null for every item, so all list items share one content type.
 */
package com.example.telneren.ui.screen.order

internal object OrdersTabDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
