/*
 * Keeps composable lambdas as top-level values, so each is built once and the same instance is
 * handed to slots instead of a new lambda on every recomposition. The RowScope receivers let a
 * lambda fill a Row-based content slot, while a lambda with no receiver fits a plain composable
 * slot. Labels are looked up by string key through stringResource.
 */
package com.example.telneren.ui.screen.order

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.HeadsetMic
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp

// Cached composable contents used by OrderDetailsScreen.
internal val orderDetailsOkButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource("ok"), color = BrandOrange)
}

/**
 * Has no receiver, so it fits a plain composable slot, not a Row slot.
 */
internal val orderDetailsErrorTitle: @Composable () -> Unit = {
    Text(stringResource("error"))
}

/**
 * Uses the default text color, unlike the orange OK label.
 */
internal val orderDetailsNoGoBackButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource("no_go_back"))
}

/**
 * The icon has a null description, so the label text alone names the action.
 */
internal val orderDetailsCallButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Outlined.Phone, null, Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text(stringResource("call"), fontSize = adaptiveSp(13))
}

/**
 * Icon only, with no text and a null description.
 */
internal val orderDetailsSupportButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Outlined.HeadsetMic, null, Modifier.size(18.dp))
}
