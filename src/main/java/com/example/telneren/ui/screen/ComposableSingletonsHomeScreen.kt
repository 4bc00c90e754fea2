/*
 * Holds reusable composable lambdas as fields of one object, created once when the object is first
 * used, for the home screen list and its retry button. Four have a LazyItemScope receiver, so they
 * can be passed directly as the content of lazy list items. The retry label has a RowScope
 * receiver, matching a button's content slot. Visible text comes from stringResource with the keys
 * "kitchens" and "retry". The fields keep no state, so they can be used in any order.
 */
package com.example.telneren.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.telneren.ui.components.skeleton.KitchenSectionSkeleton
import com.example.telneren.ui.utils.stringResource

// Shared composable content blocks used by the home screen list and its retry button.
internal object ComposableSingletonsHomeScreen {
  // Section title for the kitchens list.
  internal val kitchensTitle: @Composable LazyItemScope.() -> Unit =
      {
          Text(
              text = stringResource("kitchens"),
              modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
              fontSize = 22.sp,
              fontWeight = FontWeight.Bold
          )
      }

  // Placeholder shown while the kitchens are loading.
  internal val kitchensLoadingSkeleton: @Composable LazyItemScope.() -> Unit =
      {
          KitchenSectionSkeleton(false)
      }

  // Loading indicator shown at the end of the list.
  internal val loadingMoreIndicator: @Composable LazyItemScope.() -> Unit =
      {
          val modifier: Modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp)
          Box(modifier, contentAlignment = Alignment.Center) {
              // Only the height is set here. The Box fills the width and centres its content, so
              // the indicator stays in the middle of the 20dp-padded row.
              CircularProgressIndicator(
                  modifier = Modifier.height(28.dp),
                  strokeWidth = 3.dp,
              )
          }
      }

  /**
   * Adds a fixed 16dp vertical gap as its own list item; it shows no text, so it needs no string
   * lookup.
   */
  internal val verticalSpacer: @Composable LazyItemScope.() -> Unit =
      {
          Spacer(Modifier.height(16.dp))
      }

  // Label of the retry button.
  internal val retryButtonText: @Composable RowScope.() -> Unit =
      {
          Text(stringResource("retry"))
      }
}
