package com.example.telneren.ui.screen.cart

/**
 * Returns null for every item, so no content type is supplied.
 */
internal object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
