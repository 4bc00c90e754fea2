package com.example.telneren.ui.screen.kitchen

// Default per-item content type for the lazy list: none.
object DefaultItemContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
