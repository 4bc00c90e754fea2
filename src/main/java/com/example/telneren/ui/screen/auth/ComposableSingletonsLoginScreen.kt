/*
 * Keeps the password login screen's WhatsApp icon and three underlined action labels as
 * object-level lambdas, so each is created once and reused unchanged across recompositions. Only
 * the icon takes no receiver. The labels all need a RowScope and differ solely in the
 * stringResource key they show.
 */
package com.example.telneren.ui.screen.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.example.telneren.ui.theme.AuthTheme
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utilis.adaptiveWidth
import compose.icons.FontAwesomeIcons
import compose.icons.fontawesomeicons.Brands
import compose.icons.fontawesomeicons.brands.Whatsapp

/**
 * Shared composable lambdas used by the password login screen.
 */
internal object ComposableSingletonsLoginScreen {

  /**
   * The icon is decorative, since contentDescription is null. The 4.dp horizontal padding is
   * applied after size, so it eats into the adaptiveWidth(24) bounds rather than adding to them.
   */
  internal val whatsappIcon: @Composable () -> Unit =
      {
          Icon(
            contentDescription = null,
            imageVector = FontAwesomeIcons.Brands.Whatsapp,
            modifier = Modifier
              .size(adaptiveWidth(24))
              .padding(horizontal = 4.dp),
            tint = Color(AuthTheme.WhatsAppGreen),
          )
      }

  /**
   * The text color comes from MaterialTheme at call time, so a theme override around the caller
   * changes it.
   */
  internal val withOtp: @Composable RowScope.() -> Unit =
      {
          Text(
            text = stringResource("with_otp"),
            color = MaterialTheme.colorScheme.primary,
            fontSize = adaptiveSp(13),
            fontWeight = FontWeight.SemiBold,
            textDecoration = TextDecoration.Underline,
          )
      }

  /**
   * Its styling matches withOtp exactly. Only the resource key differs.
   */
  internal val continueAsGuest: @Composable RowScope.() -> Unit =
      {
          Text(
            text = stringResource("continue_as_guest"),
            color = MaterialTheme.colorScheme.primary,
            fontSize = adaptiveSp(13),
            fontWeight = FontWeight.SemiBold,
            textDecoration = TextDecoration.Underline,
          )
      }

  /**
   * The RowScope receiver fits a Row-scoped content parameter, such as a Material3 TextButton's
   * content slot.
   */
  internal val registerNow: @Composable RowScope.() -> Unit =
      {
          Text(
            text = stringResource("register_now"),
            color = MaterialTheme.colorScheme.primary,
            fontSize = adaptiveSp(13),
            fontWeight = FontWeight.SemiBold,
            textDecoration = TextDecoration.Underline,
          )
      }
}
