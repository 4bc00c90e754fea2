/*
 * Renders the offer at a given list index as a card; clicking it passes the banner's linked
 * kitchen id to the callback.
 */
package com.example.telneren.ui.ads

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class KitchenOffersItemContent(
    private val items: List<KitchenOfferUiModel>,
    private val onKitchenClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // A null linked kitchen id makes the click do nothing.
        KitchenOfferCard(
            banner = item.banner,
            kitchen = item.kitchen,
            onClick = {
                item.banner.linkedKitchenId?.let(onKitchenClick)
            },
        )
    }
}
