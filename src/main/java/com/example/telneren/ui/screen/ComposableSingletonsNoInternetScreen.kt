/*
 * Provides one composable lambda for a retry button's content. Its AnimatedContentScope receiver
 * and Boolean parameter match the content lambda of AnimatedContent, so the switch between spinner
 * and label can be animated.
 */
package com.example.telneren.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.telneren.ui.utils.stringResource

// Retry button content: a spinner while retrying, otherwise the "retry" label.
internal object ComposableSingletonsNoInternetScreen {
  /**
   * The Boolean is the state being shown: true draws the spinner and false draws the label.
   */
  internal val retryButtonContent: @Composable AnimatedContentScope.(Boolean) -> Unit =
      { retrying: Boolean ->
          if (retrying) {
              // At 22dp the spinner is about the size of the 16sp label, and both branches draw in
              // white.
              CircularProgressIndicator(
                  modifier = Modifier.size(22.dp),
                  color = Color.White,
                  strokeWidth = 2.dp,
              )
          } else {
              // Uses the same "retry" key as the home screen's retry label.
              Text(
                  text = stringResource("retry"),
                  color = Color.White,
                  fontSize = 16.sp,
                  fontWeight = FontWeight.SemiBold
              )
          }
      }
}
