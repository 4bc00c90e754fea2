/*
 * Maps a list index to the content type of the offer stored at that index.
 */
package com.example.telneren.ui.ads

private class KitchenOffersContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<KitchenOfferUiModel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
