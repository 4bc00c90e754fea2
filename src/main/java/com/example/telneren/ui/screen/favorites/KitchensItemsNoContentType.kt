package com.example.telneren.ui.screen.favorites

// Default content type: every item maps to null.
object KitchensItemsNoContentType : Function1<Any?, Any?> {
    /**
     * Ignores its argument, so every kitchen row gets the same type.
     */
    override fun invoke(item: Any?): Any? = null
}
