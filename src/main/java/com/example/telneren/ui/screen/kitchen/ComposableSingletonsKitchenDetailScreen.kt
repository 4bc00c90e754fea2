/*
 * Holds fixed composable lambdas for the kitchen detail screen. Each is created once in this
 * object, so every use passes the same instance instead of building a new lambda per call. None of
 * them take parameters: they draw a text label from stringResource, icons tinted by the theme, or
 * lazy-list items.
 */
package com.example.telneren.ui.screen.kitchen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.telneren.ui.screen.skeleton.MealSectionSkeleton
import com.example.telneren.ui.utils.stringResource

public object ComposableSingletonsKitchenDetailScreen {
  /**
   * The RowScope receiver lets this lambda be passed as a button's row content, and the label is
   * looked up with the key retry.
   */
  internal val retryButtonText: @Composable RowScope.() -> Unit = { 
    Text(
      text = stringResource("retry")
    )
  }

  /**
   * The tint is always white rather than taken from the theme, and the null contentDescription
   * makes accessibility services skip the icon.
   */
  internal val shareIcon: @Composable () -> Unit = { 
    Icon(imageVector = Icons.Outlined.Share, contentDescription = null, tint = Color.White)
  }

  /**
   * The three info icons share a 20.dp size and the primary tint, so keep them matching when
   * changing one.
   */
  internal val paymentsIcon: @Composable () -> Unit = { 
    Icon(
      imageVector = Icons.Filled.Payments,
      contentDescription = null,
      modifier = Modifier.size(20.dp),
      tint = MaterialTheme.colorScheme.primary
    )
  }

  internal val accessTimeIcon: @Composable () -> Unit = { 
    Icon(
      imageVector = Icons.Filled.AccessTime,
      contentDescription = null,
      modifier = Modifier.size(20.dp),
      tint = MaterialTheme.colorScheme.primary
    )
  }

  internal val starBorderIcon: @Composable () -> Unit = { 
    Icon(
      imageVector = Icons.Filled.StarBorder,
      contentDescription = null,
      modifier = Modifier.size(20.dp),
      tint = MaterialTheme.colorScheme.primary
    )
  }

  /**
   * The LazyItemScope receiver lets this be passed as an item's content, and it shows one skeleton
   * meal section.
   */
  internal val mealSectionSkeletonItem: @Composable LazyItemScope.() -> Unit = { 
    MealSectionSkeleton()
  }

  /**
   * A lazy-list item that adds 32.dp of blank vertical space.
   */
  internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = { 
    Spacer(modifier = Modifier.height(32.dp))
  }
}
