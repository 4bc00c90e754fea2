/*
 * Shows a screen for entering a five-digit verification code sent to a phone number, then verifies
 * it through the shared AuthViewModel for either the registration flow or the login flow. Each
 * digit lives in its own box, and all boxes feed one list of strings in local state. A keyed
 * effect watches that list and submits the code as soon as every box holds a digit, so the verify
 * button is only a manual path to the same view model calls. Loading, error, verified and resend
 * flags come from view model flows, and the effects keyed on them navigate, show a toast or run a
 * resend countdown. Both the automatic and the manual submit need the view model's userId to be
 * non-empty before the code is complete.
 */
package com.example.telneren.ui.screen.auth

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.ui.view.AuthLayoutView
import com.example.telneren.viewmodel.AuthViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sets the number of boxes, the size of the value and focus lists, and the length that every
 * completeness check compares against, so changing it changes all of them together.
 */
private const val OTP_LENGTH = 5

@Composable
fun VerifyOtpScreen(
    viewModel: AuthViewModel,
    phoneNumber: String,
    isFromRegister: Boolean,
    onVerificationSuccess: () -> Unit,
    onNavigateBack: () -> Unit
) {
    // Holds one entry per box; each entry is either empty or a single digit, because the field
    // callback below only ever writes one character per slot.
    var otpValues by remember { mutableStateOf(List(OTP_LENGTH) { "" }) }
    var localError by remember { mutableStateOf<String?>(null) }
    // Counts down the seconds left before a resend is allowed; it starts at 30 and is set back to
    // 30 after each resend.
    var resendTimer by remember { mutableStateOf(30) }
    var canResend by remember { mutableStateOf(false) }
    // Holds one FocusRequester per box, remembered so the same instances survive recomposition and
    // can move focus between boxes.
    val focusRequesters = remember { List(OTP_LENGTH) { FocusRequester() } }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // The userId read here is a snapshot taken at composition time; the submit paths use it with a
    // non-null assertion only after checking that it is not null or empty.
    val userId by viewModel.userId.collectAsState()
    val isLoading by viewModel.isOTPLoading.collectAsState()
    val otpError by viewModel.otpError.collectAsState()
    val isOtpVerified by viewModel.isOTPVerified.collectAsState()
    val resendSuccess by viewModel.resendSuccess.collectAsState()

    val titleText = stringResource("verify_otp_title")
    val subtitleText = stringResource("verify_otp_subtitle")
    val verifyLabel = stringResource("verify_button")
    val resendLabel = stringResource("resend_otp")
    val resendTimerFormat = stringResource("resend_otp_timer")
    val editPhoneLabel = stringResource("edit_phone")
    val incompleteMsg = stringResource("otp_incomplete")
    val completeRegistrationMsg = stringResource("complete_registration")
    val completeLoginMsg = stringResource("complete_login")
    val userIdNotFoundMsg = stringResource("user_id_not_found")
    val resendSuccessMsg = stringResource("resend_otp_success")

    // Puts a leading plus in front of the number if it is missing, removes spaces, and inserts one
    // space after the first four characters; for example, "123456" becomes "+123456" and then
    // "+123 456".
    fun formatPhoneNumber(raw: String): String {
        val base = if (raw.startsWith("+")) raw else "+$raw"
        val stripped = base.replace(" ", "")
        val body = if (stripped.length > 4) {
            stripped.substring(0, 4) + " " + stripped.substring(4)
        } else {
            stripped
        }
        // Wrapped in LTR embedding marks so the number keeps its order in RTL text
        return "\u202A$body\u202C"
    }

    // Keyed on phoneNumber so the formatting runs again only when a different number is passed in.
    val maskedPhone = remember(phoneNumber) { formatPhoneNumber(phoneNumber) }
    // A server-side error from the view model takes priority over a local validation message; the
    // local one shows only while otpError is null.
    val errorText: String? = otpError?.let { resolveUiText(it) } ?: localError
    val allFilled = otpValues.all { it.isNotEmpty() }
    // The verify button is enabled only when no request is in flight and every box has a digit.
    val isEnabled = !isLoading && allFilled

    // Reruns only when the verified flag changes; it calls the success callback first and then
    // asks the view model to reset the flag.
    LaunchedEffect(isOtpVerified) {
        if (isOtpVerified) {
            onVerificationSuccess()
            viewModel.resetOTPVerification()
        }
    }

    // Restarts whenever a new list is assigned to otpValues. Since each entry holds at most one
    // digit, a joined length of five means every box is filled. If userId is empty at that moment,
    // nothing is sent and no message is shown, and because userId is not a key, a userId that
    // arrives later does not trigger a submit until the digits change.
    LaunchedEffect(otpValues) {
        val fullCode = otpValues.joinToString("")
        if (fullCode.length == OTP_LENGTH) {
            if (!userId.isNullOrEmpty()) {
                if (isFromRegister) {
                    viewModel.verifyGSMCode(userId!!, fullCode)
                } else {
                    viewModel.verifyOTPLogin(userId!!, fullCode)
                }
            }
        }
    }

    // Drives the countdown by rekeying itself: each run waits one second and decrements, and the
    // new value restarts the effect, so 30 reaches 0 after about 30 seconds and then enables
    // resending.
    LaunchedEffect(resendTimer) {
        if (resendTimer <= 0) {
            canResend = true
        } else {
            delay(1000)
            resendTimer -= 1
        }
    }

    // Runs once when the screen enters composition and moves focus to the first box after a 100 ms
    // wait.
    LaunchedEffect(Unit) {
        delay(100)
        focusRequesters[0].requestFocus()
    }

    // Shows the toast and then clears the flag; because the effect is keyed on the flag, it must
    // return to false before a later success can start it again.
    LaunchedEffect(resendSuccess) {
        if (resendSuccess) {
            Toast.makeText(context, resendSuccessMsg, Toast.LENGTH_SHORT).show()
            viewModel.clearResendSuccess()
        }
    }

    AuthLayoutView {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 16.dp)
                .imePadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // ── Header ────────────────────────────────────────────────────────
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = titleText,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onBackground,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
                // The subtitle template is filled by position: the first %s receives the formatted
                // phone number and the second receives the registration or login phrase.
                Text(
                    text = subtitleText
                        .replaceFirst("%s", maskedPhone)
                        .replaceFirst("%s", if (isFromRegister) completeRegistrationMsg else completeLoginMsg),
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp,
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
            }

            // ── OTP Fields ────────────────────────────────────────────────────
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                // The row is forced to left-to-right so that box 0 stays leftmost and digits fill
                // in reading order even under a right-to-left locale.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.Top
                ) {
                    otpValues.forEachIndexed { index, singleValue ->
                        OtpInputField(
                            value = singleValue,
                            onValueChange = { newValue: String ->
                                when {
                                    // A value longer than one character comes from pasting, or
                                    // from typing into a box that already holds a digit. Only its
                                    // digits are kept and written from this box onward, and any
                                    // that run past the last box are dropped. For example, pasting
                                    // "1-2" into box 1 keeps "12", fills boxes 1 and 2, gives
                                    // focusIndex 2, and moves focus to box 3; pasting five digits
                                    // into box 0 gives focusIndex 4, so focus stays on the last
                                    // box.
                                    newValue.length > 1 -> {
                                        val digits = newValue.filter { it.isDigit() }.take(OTP_LENGTH)
                                        val updated = otpValues.toMutableList()
                                        digits.indices.forEach { k ->
                                            val pos = index + k
                                            if (pos < OTP_LENGTH) updated[pos] = digits[k].toString()
                                        }
                                        otpValues = updated
                                        // Any edit clears both the local and the server error, so
                                        // a stale message disappears while the user retypes.
                                        localError = null
                                        viewModel.clearOTPError()
                                        // If the value holds no digits at all, digits.length is 0
                                        // and focusIndex is index - 1, so the focus request below
                                        // targets this same box.
                                        val focusIndex = minOf(index + digits.length - 1, OTP_LENGTH - 1)
                                        if (focusIndex < OTP_LENGTH - 1) {
                                            focusRequesters[focusIndex + 1].requestFocus()
                                        }
                                    }
                                    // At this point the value has at most one character. An empty
                                    // value also passes this check, so clearing a box ends up
                                    // here: the entry becomes empty and focus stays where it is. A
                                    // single non-digit character matches no branch and is ignored.
                                    newValue.all { it.isDigit() } -> {
                                        val updated = otpValues.toMutableList()
                                        updated[index] = newValue
                                        otpValues = updated
                                        localError = null
                                        viewModel.clearOTPError()
                                        // Focus moves to the next box only after a digit was
                                        // entered and only when this is not the last box.
                                        if (newValue.isNotEmpty() && index < OTP_LENGTH - 1) {
                                            focusRequesters[index + 1].requestFocus()
                                        }
                                    }
                                    newValue.isEmpty() && singleValue.isNotEmpty() -> {
                                        val updated = otpValues.toMutableList()
                                        updated[index] = ""
                                        otpValues = updated
                                        if (index > 0) focusRequesters[index - 1].requestFocus()
                                    }
                                }
                            },
                            focusRequester = focusRequesters[index],
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }

            // ── Error ─────────────────────────────────────────────────────────
            if (errorText != null) {
                Text(
                    text = errorText,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(vertical = 8.dp)
                )
            }

            // ── Verify Button ─────────────────────────────────────────────────
            Spacer(Modifier.height(16.dp))
            // The manual submit re-checks what the automatic effect checks, but it shows a message
            // instead of doing nothing: the incomplete-code message for a short code, or the
            // missing-user message for an empty userId.
            PrimaryButton(
                verifyLabel,
                {
                    val fullCode = otpValues.joinToString("")
                    when {
                        fullCode.length != OTP_LENGTH -> localError = incompleteMsg
                        userId.isNullOrEmpty() -> {
                            localError = userIdNotFoundMsg
                        }
                        isFromRegister -> viewModel.verifyGSMCode(userId!!, fullCode)
                        else -> viewModel.verifyOTPLogin(userId!!, fullCode)
                    }
                },
                Modifier.fillMaxWidth(),
                enabled = isEnabled,
                isLoading = isLoading
            )

            // ── Resend Button ─────────────────────────────────────────────────
            Spacer(Modifier.height(16.dp))
            // Resending clears all boxes and errors and sets the timer back to 30, which restarts
            // the countdown effect; the emptied list also reruns the auto-submit effect, which
            // sends nothing for a zero-length code.
            OutlinedButton(
                onClick = {
                    if (canResend) {
                        viewModel.resendOTP(phoneNumber, isFromRegister)
                        otpValues = List(OTP_LENGTH) { "" }
                        localError = null
                        viewModel.clearOTPError()
                        resendTimer = 30
                        canResend = false
                        // The click handler is not composable, so the delayed refocus of the first
                        // box is launched in the screen's remembered coroutine scope.
                        scope.launch {
                            delay(100)
                            focusRequesters[0].requestFocus()
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = canResend,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant,
                    contentColor = Color(0xFFEC4F28),
                    disabledContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                    disabledContentColor = Color.Gray
                ),
                border = BorderStroke(0.dp, Color.Transparent)
            ) {
                Icon(
                    imageVector = Icons.Default.Refresh,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = if (canResend) Color(0xFFEC4F28) else Color.Gray
                )
                Spacer(Modifier.width(8.dp))
                // While the timer runs, %d in the template is replaced by the seconds left, for
                // example 17; once resending is allowed, the plain label is shown.
                Text(
                    text = if (canResend) resendLabel
                    else resendTimerFormat.replace("%d", resendTimer.toString()),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            Spacer(Modifier.height(12.dp))
            // ── Edit Phone Button (only from login flow) ──────────────────────
            if (!isFromRegister) {
                Spacer(Modifier.height(12.dp))
                OutlinedButton(
                    onClick = {
                        onNavigateBack()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant,
                        contentColor = MaterialTheme.colorScheme.onSurfaceVariant
                    ),
                    border = BorderStroke(0.dp, Color.Transparent)
                ) {
                    Icon(
                        imageVector = Icons.Default.Edit,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = editPhoneLabel,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }

}

/**
 * Draws one rounded digit box as a BasicTextField that passes every raw edit to the caller's
 * callback; it does not limit length or filter characters itself, so the screen's callback decides
 * what is stored. The number-password keyboard is requested for input.
 */
@Composable
fun OtpInputField(
    value: String,
    onValueChange: (String) -> Unit,
    focusRequester: FocusRequester,
    modifier: Modifier = Modifier
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Focus is observed through the same interaction source given to the text field, so the border
    // switches to the primary color while this box is focused.
    val isFocused by interactionSource.collectIsFocusedAsState()
    val borderColor = if (isFocused) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline

    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .height(56.dp)
            .focusRequester(focusRequester)
            .background(
                color = MaterialTheme.colorScheme.surfaceVariant,
                shape = RoundedCornerShape(24.dp)
            )
            .border(
                width = 1.dp,
                color = borderColor,
                shape = RoundedCornerShape(24.dp)
            ),
        textStyle = TextStyle(
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        ),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true,
        interactionSource = interactionSource,
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.Center) {
                // The decoration box centers the inner text field inside the fixed-height box, so
                // the digit sits in the middle vertically as well as horizontally.
                innerTextField()
            }
        }
    )
}
