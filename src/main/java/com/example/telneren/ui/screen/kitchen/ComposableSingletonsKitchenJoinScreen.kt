/*
 * Keeps two fixed composable lambdas for the kitchen join screen, each made once so every use
 * reuses the same instance: an error title read from stringResource, and an 18.dp location icon
 * tinted onSurfaceVariant.
 */
package com.example.telneren.ui.screen.kitchen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.telneren.ui.utils.stringResource

public object KitchenJoinScreenSingletons {
  internal val errorDialogTitle: @Composable () -> Unit = { 
    Text(
      text = stringResource("error")
    )
  }

  /**
   * contentDescription is null, so accessibility services skip this icon.
   */
  internal val addressFieldIcon: @Composable () -> Unit = { 
    Icon(
      imageVector = Icons.Outlined.LocationOn,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
      tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
  }
}
