/*
 * Shows a five-box code entry screen that confirms a phone number change through ProfileViewModel.
 * The typed digits live in a local list, and an effect keyed on that list submits the code through
 * confirmChangePhone once every box is filled; the verify button submits the same joined code by
 * hand. A local 30-second countdown gates the resend button. A resend reported as successful by
 * the view model shows a toast and restarts the countdown. When the view model reports the phone
 * changed, the screen resets that flag and calls onSuccess.
 */
package com.example.telneren.ui.screen.profile

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.BorderStroke
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.telneren.ui.screen.auth.OtpInputField
import com.example.telneren.ui.theme.AuthTheme
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.viewmodel.ProfileViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * phoneNumber is only displayed here; onBack is wired straight to the back icon, and onSuccess
 * runs once the view model reports the change.
 */
@Composable
fun VerifyPhoneScreen(
    viewModel: ProfileViewModel,
    phoneNumber: String,
    onSuccess: () -> Unit,
    onBack: () -> Unit
) {
    // A null error hides the message under the boxes; otherwise it is resolved to display text on
    // each composition.
    val error by viewModel.changePhoneError.collectAsState()
    // Resolve error message
    val resolvedError = error?.let { resolveUiText(it) }
    // The three flags are only acted on when they equal true, so a null or false value means
    // nothing happens.
    val phoneChanged by viewModel.phoneChanged.collectAsState()
    val resendSuccess by viewModel.resendSuccess.collectAsState()
    val isVerifyingOtp by viewModel.isVerifyingOtp.collectAsState()
    val otpLength = 5
    // One string per box, empty meaning unfilled; every edit assigns a new list so the effect
    // keyed on otpValues restarts.
    var otpValues by remember { mutableStateOf(List(otpLength) { "" }) }
    // Seconds left before resending is allowed; each change of this value restarts the countdown
    // effect below.
    var resendTimer by remember { mutableStateOf(30) }
    var canResend by remember { mutableStateOf(false) }
    // Index-aligned with otpValues, so box i is focused through focusRequesters[i].
    val focusRequesters = remember { List(otpLength) { FocusRequester() } }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Resolved during composition because the toast is shown from inside an effect, where this
    // lookup is not made.
    val resendSuccessMsg = stringResource("resend_otp_success")

    // Show success toast when OTP is resent
    LaunchedEffect(resendSuccess) {
        // Clearing the flag lets a later resend set it to true again and retrigger this effect.
        // Setting the timer back to 30 restarts the countdown even when it had already reached 0.
        if (resendSuccess == true) {
            Toast.makeText(context, resendSuccessMsg, Toast.LENGTH_SHORT).show()
            viewModel.clearResendSuccess()
            // Reset timer after resending OTP
            resendTimer = 30
            canResend = false
        }
    }

    LaunchedEffect(phoneChanged) {
        if (phoneChanged == true) {
            // Both flag resets run before onSuccess. Because the effect is keyed on the flag, it
            // fires again only if the flag changes back to true.
            viewModel.resetPhoneChanged()
            viewModel.clearPhoneChanged()
            onSuccess()
        }
    }

    // Each box holds at most one character, so a joined length of 5 means all boxes are filled;
    // "1","2","","4","5" joins to "1245" and is not submitted. Any edit that leaves all five
    // filled submits again.
    LaunchedEffect(otpValues) {
        val code = otpValues.joinToString("")
        if (code.length == otpLength) {
            viewModel.confirmChangePhone(code)
        }
    }

    LaunchedEffect(resendTimer) {
        // Each run waits one second and decrements, which changes the key and relaunches the
        // effect, so 30 reaches 0 after about 30 seconds and then enables resend.
        if (resendTimer > 0) { delay(1000L); resendTimer-- } else canResend = true
    }

    LaunchedEffect(Unit) {
        // A short pause before focusing the first box; keyed on Unit, this runs once when the
        // screen enters composition.
        delay(100)
        focusRequesters[0].requestFocus()
    }

    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 14.dp)
        ) {
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(Icons.Default.ArrowBackIosNew, null, tint = MaterialTheme.colorScheme.onSurface, modifier = Modifier.size(20.dp))
            }
            Text(stringResource("verify_otp_title"), fontSize = adaptiveSp(18), fontWeight = FontWeight.SemiBold, modifier = Modifier.align(Alignment.Center))
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 16.dp)
                .imePadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            // The Unicode embedding marks keep the phone number in left-to-right order inside
            // right-to-left surrounding text.
            Text("${stringResource("otp_sent_to")} \u202A$phoneNumber\u202C", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = adaptiveSp(14), textAlign = TextAlign.Center)

            Spacer(modifier = Modifier.height(32.dp))
            // Forces left-to-right so box 0 stays leftmost in right-to-left locales, matching the
            // index order used for focus moves.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally), verticalAlignment = Alignment.Top) {
                    otpValues.forEachIndexed { index, otp ->
                        OtpInputField(otp, { value ->
                            if (value.length > 1) {
                                // Multi-character input, such as a paste, spreads its digits from
                                // the current box onward. Pasting "12-345" into box 1 fills boxes
                                // 1 to 4 with 1,2,3,4 and drops the 5.
                                val digits = value.filter { it.isDigit() }.take(otpLength)
                                val updated = otpValues.toMutableList()
                                digits.forEachIndexed { i, c -> val pos = index + i; if (pos < otpLength) updated[pos] = c.toString() }
                                otpValues = updated
                                viewModel.clearChangePhoneError()
                                // last is the final box written; for "12" pasted into box 0 it is
                                // 1, so focus moves to box 2. When no digits survive, last is
                                // index - 1 and focus lands back on the same box.
                                val last = minOf(index + digits.length - 1, otpLength - 1)
                                if (last < otpLength - 1) focusRequesters[last + 1].requestFocus()
                            } else if (value.all { it.isDigit() }) {
                                val updated = otpValues.toMutableList()
                                updated[index] = value
                                otpValues = updated
                                viewModel.clearChangePhoneError()
                                if (value.isNotEmpty() && index < otpLength - 1) focusRequesters[index + 1].requestFocus()
                            } else if (value.isEmpty()) {
                                val updated = otpValues.toMutableList()
                                updated[index] = ""
                                otpValues = updated
                                if (index > 0) focusRequesters[index - 1].requestFocus()
                            }
                        }, focusRequesters[index], Modifier.weight(1f))
                    }
                }
            }

            // The error text sits directly under the boxes and spans the full width.
            if (resolvedError != null) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(resolvedError, color = MaterialTheme.colorScheme.error, fontSize = adaptiveSp(13), textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
            }

            Spacer(modifier = Modifier.height(24.dp))
            // The fourth argument is true only when every box is filled and no verification is in
            // progress; the fifth is true while verifying. The tap sends the same joined code as
            // the auto-submit effect.
            PrimaryButton(stringResource("verify_button"), { viewModel.confirmChangePhone(otpValues.joinToString("")) }, Modifier.fillMaxWidth(), otpValues.all { it.isNotEmpty() } && isVerifyingOtp != true, isVerifyingOtp == true)

            Spacer(modifier = Modifier.height(12.dp))
            OutlinedButton(
                onClick = {
                    if (canResend) {
                        // Emptying the boxes restarts the auto-submit effect with a zero-length
                        // code, so nothing is sent. The countdown restarts only once the view
                        // model reports the resend as successful.
                        viewModel.resendChangePhone()
                        // Clear OTP fields and focus on first field
                        otpValues = List(otpLength) { "" }
                        // Refocuses the first box after a short pause, in the click handler's
                        // coroutine scope rather than an effect.
                        coroutineScope.launch {
                            delay(100)
                            focusRequesters[0].requestFocus()
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.outlinedButtonColors(containerColor = MaterialTheme.colorScheme.surfaceVariant, contentColor = Color(AuthTheme.BrandOrange), disabledContainerColor = MaterialTheme.colorScheme.surfaceVariant, disabledContentColor = Color.Gray),
                border = BorderStroke(0.dp, Color.Transparent),
                enabled = canResend
            ) {
                Icon(imageVector = Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(18.dp), tint = if (canResend) Color(AuthTheme.BrandOrange) else Color.Gray)
                Spacer(modifier = Modifier.width(8.dp))
                // While waiting, each "%d" in the timer string is replaced with the seconds
                // remaining.
                Text(if (canResend) stringResource("resend_otp") else stringResource("resend_otp_timer").replace("%d", resendTimer.toString()), fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
