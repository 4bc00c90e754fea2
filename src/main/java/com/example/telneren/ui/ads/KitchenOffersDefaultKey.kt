package com.example.telneren.ui.ads

/** Default per-item lookup for the offers list: always yields no value. */
private object KitchenOffersDefaultKey : (Any?) -> Any? {
    /**
     * Every item maps to null, so no item carries a key of its own.
     */
    override fun invoke(item: Any?) = null
}
