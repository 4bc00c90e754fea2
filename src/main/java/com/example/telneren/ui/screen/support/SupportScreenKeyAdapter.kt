/*
 * Lets a lazy list look up an item's stable key by index, by applying key to that Ticket.
 */
package com.example.telneren.ui.screen.support

import com.example.telneren.data.models.Ticket

class SupportScreenKeyAdapter(
    private val key: (Any?) -> Any?,
    private val items: List<Ticket>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
