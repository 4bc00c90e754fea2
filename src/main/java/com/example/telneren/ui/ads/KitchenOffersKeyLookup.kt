package com.example.telneren.ui.ads

/** Maps a list index to the key of the item at that index. */
private class KitchenOffersKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<KitchenOfferUiModel>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? =
        key(items[index])
}
