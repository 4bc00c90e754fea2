package com.example.telneren.ui.screen.support

/**
 * Returns null for every ticket, so none gets its own key.
 */
object SupportScreenDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
