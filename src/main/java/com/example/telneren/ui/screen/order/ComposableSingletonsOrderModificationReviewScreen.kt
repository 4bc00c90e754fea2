/*
 * Top-level composable lambdas, built once and reused as slot contents. The OK and error-title
 * lambdas use the same string keys and styling as their order-details counterparts.
 */
package com.example.telneren.ui.screen.order

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp

// Cached composable contents used by OrderModificationReviewScreen.
internal val modificationReviewOkButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource("ok"), color = BrandOrange)
}

internal val modificationReviewErrorTitle: @Composable () -> Unit = {
    Text(stringResource("error"))
}

/**
 * Unlike the OK label, the reject label keeps the default color and sets its size through
 * adaptiveSp(15).
 */
internal val modificationReviewRejectButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource("modification_reject"), fontSize = adaptiveSp(15))
}
