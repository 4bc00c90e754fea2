package com.example.telneren.ui.screen.support

/**
 * Returns null for every item, so no item gets a key of its own.
 */
object OrderPickerSheetDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
