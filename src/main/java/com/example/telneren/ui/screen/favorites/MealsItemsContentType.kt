/*
 * Turns an item-to-content-type function into an index-based one by looking up each item.
 */
package com.example.telneren.ui.screen.favorites

class MealsItemsContentType(
    val contentType: Function1<Any?, Any?>,
    val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items.get(index))
}
