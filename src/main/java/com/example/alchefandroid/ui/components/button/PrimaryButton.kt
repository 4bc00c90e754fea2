/*
 * Draws a full-width rounded button whose height, corner radius and text sizes come from
 * AuthTheme, scaled through adaptiveHeight and adaptiveSp. The caller owns the enabled and loading
 * flags, and the button only reflects them in its colours and content.
 */
package com.example.alchefandroid.ui.components.button

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.telneren.ui.theme.AuthTheme
import com.example.telneren.utilis.adaptiveHeight
import com.example.telneren.utilis.adaptiveSp

/**
 * The app's orange pill button. While [isLoading] it shows a spinner and takes no clicks;
 * [subtitle] is a second, smaller line under the label.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    subtitle: String? = null,
) {
    // One colour feeds both container states. The disabled one is the same orange at
    // AuthTheme.ButtonDisabledOpacity, so a disabled or loading button still reads as orange with
    // white content.
    val orange = Color(AuthTheme.BrandOrange)
    // Because enabled is false whenever isLoading is true, loading also switches the button to its
    // disabled colours.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(adaptiveHeight(AuthTheme.ButtonHeight)),
        enabled = enabled && !isLoading,
        shape = RoundedCornerShape(AuthTheme.ButtonCornerRadius.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = orange,
            contentColor = Color.White,
            disabledContainerColor = orange.copy(alpha = AuthTheme.ButtonDisabledOpacity),
            disabledContentColor = Color.White,
        ),
    ) {
        // The spinner replaces both text lines. The fixed height keeps the button from changing
        // size while loading.
        if (isLoading) {
            CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text, fontSize = adaptiveSp(AuthTheme.ButtonTextSize), fontWeight = FontWeight.Bold)
                // A second Text is added only for a non-null subtitle. It uses the smaller
                // field-label size under the bold label.
                subtitle?.let { Text(it, fontSize = adaptiveSp(AuthTheme.FieldLabelTextSize)) }
            }
        }
    }
}
