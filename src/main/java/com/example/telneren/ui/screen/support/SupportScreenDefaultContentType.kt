package com.example.telneren.ui.screen.support

/**
 * Returns null for every ticket, so none gets its own content type.
 */
object SupportScreenDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
