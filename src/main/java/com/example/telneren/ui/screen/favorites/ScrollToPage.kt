/*
 * Animates the pager to the given page and suspends while the animation runs.
 */
package com.example.telneren.ui.screen.favorites

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
