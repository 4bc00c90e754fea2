package com.example.telneren.ui.screen.cart

/**
 * Returns null for every item, so no key is supplied.
 */
internal object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
