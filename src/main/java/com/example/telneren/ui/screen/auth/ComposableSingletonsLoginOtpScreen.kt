/*
 * Holds the WhatsApp icon and three underlined link-style labels for the OTP login screen as
 * lambdas in an object, so each is built once and the same instance is handed to every caller on
 * each recomposition. The labels share one style and differ only in the key passed to
 * stringResource.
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
 * Shared composable lambdas used by the OTP login screen.
 */
internal object ComposableSingletonsLoginOtpScreen {

  /**
   * A null contentDescription leaves the icon without an accessibility label. Because size comes
   * before padding, the 4.dp horizontal padding sits inside the adaptiveWidth(24) box and shrinks
   * the glyph instead of widening the box.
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
   * The primary color is read from MaterialTheme when the lambda runs, so it follows the theme
   * around the call site.
   */
  internal val withPassword: @Composable RowScope.() -> Unit =
      {
          Text(
            text = stringResource("with_password"),
            color = MaterialTheme.colorScheme.primary,
            fontSize = adaptiveSp(13),
            fontWeight = FontWeight.SemiBold,
            textDecoration = TextDecoration.Underline,
          )
      }

  /**
   * Same styling as withPassword, looked up under a different key.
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
   * The RowScope receiver lets this lambda serve directly as the content of a Row-scoped slot,
   * such as a Material3 TextButton.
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
