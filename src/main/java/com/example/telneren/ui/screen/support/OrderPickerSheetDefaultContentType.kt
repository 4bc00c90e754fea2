package com.example.telneren.ui.screen.support

/**
 * Returns null for every item, so no item gets a content type of its own.
 */
object OrderPickerSheetDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
