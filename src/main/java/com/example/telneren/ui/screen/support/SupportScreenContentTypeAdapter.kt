/*
 * Lets a lazy list look up an item's content type by index, by applying contentType to that
 * Ticket.
 */
package com.example.telneren.ui.screen.support

import com.example.telneren.data.models.Ticket

class SupportScreenContentTypeAdapter(
    private val contentType: (Any?) -> Any?,
    private val items: List<Ticket>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
