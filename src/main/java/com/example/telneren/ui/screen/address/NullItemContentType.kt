package com.example.telneren.ui.screen.address

// Default content type for list items: none.
object NullItemContentType : Function1<Any?, Nothing?> {
    /**
     * Always returns null, whatever the item, including null.
     */
    override operator fun invoke(item: Any?): Nothing? = null
}
