/*
 * Builds a single-line input from BasicTextField with its own decoration: a bordered row holding
 * an optional leading icon, the text area with a placeholder under it, an optional trailing icon
 * and, for passwords, a visibility toggle. The caller owns the text through value and
 * onValueChange. The field keeps only a visibility flag and a FocusRequester as local state. Sizes
 * come from AuthTheme scaled by the adaptive helpers, and colours come from the current
 * MaterialTheme scheme. The border and the message below switch to the error colour under isError.
 */
package com.example.alchefandroid.ui.components.input

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import com.example.telneren.ui.theme.AuthTheme
import com.example.telneren.utilis.adaptiveHeight
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utilis.adaptiveWidth

/**
 * The app's rounded text field: [label] (or [hint]) above, [placeholder] inside while empty,
 * [errorMessage] under it when [isError]. [isPassword] hides the text behind an eye toggle,
 * [isFirst] takes the focus on first show, [isPhone] keeps the digits left-to-right and
 * [isClearField] locks an accepted value.
 */
@Composable
fun CustomTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    hint: String = "",
    placeholder: String = "",
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false,
    isError: Boolean = false,
    errorMessage: String = "",
    isFirst: Boolean = false,
    isPhone: Boolean = false,
    isClearField: Boolean = false,
) {
    // A password starts hidden, and the flag is lost if the field leaves the composition.
    var visible by remember { mutableStateOf(false) }
    // Attached to the BasicTextField below. Focus is requested from an effect, after that modifier
    // is in place, not during composition.
    val focus = remember { FocusRequester() }
    // LaunchedEffect(Unit) runs once per entry into the composition, so recomposition does not
    // steal focus again. Because it sits inside the if, turning isFirst on later still launches it
    // at that point.
    if (isFirst) LaunchedEffect(Unit) { focus.requestFocus() }
    val colors = MaterialTheme.colorScheme
    // label wins over hint. When both are empty, no title row is drawn at all.
    val title = label.ifEmpty { hint }
    Column(modifier.fillMaxWidth()) {
        if (title.isNotEmpty()) {
            Text(title, color = colors.onSurface, fontSize = adaptiveSp(AuthTheme.FieldLabelTextSize),
                modifier = Modifier.padding(bottom = 4.dp))
        }
        // isPassword overrides keyboardType with the password keyboard, and the text is masked
        // only while visible is false. TextDirection.Content follows the text itself, so Arabic
        // runs right-to-left, while phone numbers are forced left-to-right. readOnly under
        // isClearField keeps the value shown but blocks typing.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().focusRequester(focus),
            readOnly = isClearField,
            singleLine = true,
            textStyle = TextStyle(color = colors.onSurface, fontSize = adaptiveSp(AuthTheme.FieldTextSize),
                textDirection = if (isPhone) TextDirection.Ltr else TextDirection.Content),
            cursorBrush = SolidColor(colors.primary),
            keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else keyboardType),
            visualTransformation = if (isPassword && !visible) PasswordVisualTransformation() else VisualTransformation.None,
            decorationBox = { inner ->
                Row(
                    Modifier
                        .border(AuthTheme.FieldBorderWidth.dp, if (isError) colors.error else colors.outline,
                            RoundedCornerShape(AuthTheme.FieldCornerRadius.dp))
                        .heightIn(min = adaptiveHeight(AuthTheme.FieldMinHeight))
                        .padding(horizontal = adaptiveWidth(AuthTheme.FieldHorizontalPadding),
                            vertical = adaptiveHeight(AuthTheme.FieldVerticalPadding)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Icons inside the row take onSurfaceVariant as their default tint unless they
                    // set their own colour.
                    CompositionLocalProvider(LocalContentColor provides colors.onSurfaceVariant) {
                        // The spacer comes only with a leading icon, so a field without one starts
                        // its text at the padding edge.
                        leadingIcon?.let { it(); Spacer(Modifier.width(AuthTheme.FieldSpacing.dp)) }
                        // weight(1f) gives the text area all width left after the icons, keeping
                        // the trailing items at the end.
                        Box(Modifier.weight(1f)) {
                            // The placeholder shares the Box with the inner field at the same font
                            // size, so both line up. It vanishes as soon as value is non-empty.
                            if (value.isEmpty()) Text(placeholder, color = colors.onSurfaceVariant,
                                fontSize = adaptiveSp(AuthTheme.FieldTextSize))
                            inner()
                        }
                        trailingIcon?.invoke()
                        if (isPassword) {
                            // A tap only flips the local flag. The next composition swaps both the
                            // transformation and the icon, which shows VisibilityOff while the
                            // text is readable.
                            IconButton({ visible = !visible }, Modifier.size(AuthTheme.FieldIconButtonSize.dp)) {
                                Icon(if (visible) Icons.Default.VisibilityOff else Icons.Default.Visibility, null,
                                    Modifier.size(AuthTheme.FieldIconSize.dp))
                            }
                        }
                    }
                }
            },
        )
        // Both isError and a non-empty errorMessage are needed. With isError alone, only the
        // border turns red.
        if (isError && errorMessage.isNotEmpty()) {
            Text(errorMessage, color = colors.error, fontSize = adaptiveSp(AuthTheme.FieldErrorTextSize),
                modifier = Modifier.padding(start = AuthTheme.FieldErrorStartPadding.dp, top = AuthTheme.FieldErrorTopPadding.dp))
        }
    }
}
