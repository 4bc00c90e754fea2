/*
 * Login screen that takes a phone number and a country dial code, checks the number locally and
 * asks AuthViewModel to send a one-time code. Typed digits and the chosen country live in
 * remembered local state, while loading, success data and errors come from the view model's state
 * flows. The send button calls loginWithOTP. When otpLoginData turns non-null, an effect passes
 * the full international number to onOtpSent and then resets that data. A country dialog, opened
 * from the dial-code selector, replaces the selected country, and the selector moves between the
 * field's leading and trailing slots by layout direction.
 */
package com.example.telneren.ui.screen.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.alchefandroid.ui.components.input.CustomTextField
import com.example.telneren.data.Countries
import com.example.telneren.ui.components.CountryPickerDialog
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.ui.view.AuthLayoutView
import com.example.telneren.utilis.adaptiveHeight
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utilis.adaptiveWidth
import com.example.telneren.utils.Strings
import com.example.telneren.utils.UiText
import com.example.telneren.utils.LocalLanguageManager
import com.example.telneren.viewmodel.AuthViewModel

@Composable
private fun UiText.asString(): String = resolveUiText(this)

/**
 * onOtpSent receives the number already joined as "+<dial code><digits>". The other callbacks are
 * passed straight to buttons and are never called by the screen's own logic.
 */
@Composable
fun LoginOtpScreen(
    viewModel: AuthViewModel,
    onOtpSent: (phone: String) -> Unit,
    onLoginWithPassword: () -> Unit,
    onNavigateToRegister: () -> Unit,
    onContinueAsGuest: () -> Unit,
) {
    // Holds digits only, because onValueChange drops any input that contains a non-digit
    // character. The empty string means nothing has been entered.
    var phone by remember { mutableStateOf("") }
    // The empty string means "no error". The text field's isError flag is derived from isNotEmpty,
    // so any non-empty message turns the field red.
    var phoneError by remember { mutableStateOf("") }
    var generalError by remember { mutableStateOf<String?>(null) }

    val otpLoginData by viewModel.otpLoginData.collectAsState()
    val isLoading by viewModel.isOTPLoading.collectAsState()
    val apiError by viewModel.otpError.collectAsState()

    val countries = remember { Countries.all }
    // Starts from the entry whose code findByCode matches "SY". If that lookup returns null, it
    // falls back to the first entry of Countries.all.
    var selectedCountry by remember { mutableStateOf(Countries.findByCode("SY") ?: countries.first()) }
    var showCountryPicker by remember { mutableStateOf(false) }

    // Both strings are resolved here, during composition, because the send button's onClick lambda
    // is not composable and cannot call stringResource itself.
    val phoneRequired = stringResource("phone_required")
    val phoneInvalid  = stringResource("phone_invalid")

    // Adaptive metrics
    val fieldHorizontalPadding = adaptiveWidth(19)
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    // Keyed on otpLoginData, so it reruns only when that value changes. Navigation runs first and
    // the reset follows. Example: code "44" and phone "7700900123" give
    // onOtpSent("+447700900123").
    LaunchedEffect(otpLoginData) {
        if (otpLoginData != null) {
            onOtpSent("+${selectedCountry.code}$phone")
            viewModel.resetOtpLoginData()
        }
    }

    // The language is read at composition. The effect below is keyed only on apiError, so a
    // language change by itself does not re-translate generalError.
    val currentLanguage = LocalLanguageManager.current.currentLanguage
    LaunchedEffect(apiError) {
        // A null error leaves generalError as it was. Each UiText variant is turned into text with
        // the current language: a plain key lookup, raw text, or a server message with a fallback
        // key.
        apiError?.let { uiText ->
            generalError = when (uiText) {
                is UiText.Key -> Strings.get(uiText.key, currentLanguage)
                is UiText.Raw -> uiText.value
                is UiText.ServerKey -> Strings.resolveServerMessage(uiText.serverMsg, uiText.fallbackKey, currentLanguage)
            }
        }
    }

    // Decorative icon shared by both layout branches of the leading slot, so it has no content
    // description.
    val mailIcon: @Composable () -> Unit = {
        Icon(
            imageVector        = Icons.Default.Email,
            contentDescription = null,
        )
    }

    // ── Country code selector ────────────────────────────────────────
    val phoneSelectorContent: @Composable () -> Unit = {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // Forced to left-to-right so the flag, "+code" and arrow keep their order under RTL
            // languages. Tapping anywhere in the row only sets showCountryPicker; the dialog
            // itself is shown at the end of this function.
            Row(
                modifier              = Modifier
                    .clickable { showCountryPicker = true }
                    .padding(horizontal = 8.dp),
                verticalAlignment     = Alignment.CenterVertically,
            ) {
                Text(selectedCountry.flag, fontSize = adaptiveSp(18))
                Spacer(Modifier.width(adaptiveWidth(4)))
                Text(
                    text       = "+${selectedCountry.code}",
                    color      = MaterialTheme.colorScheme.onSurface,
                    fontSize   = adaptiveSp(13),
                    fontWeight = FontWeight.SemiBold,
                )
                Icon(
                    imageVector        = Icons.Default.ArrowDropDown,
                    contentDescription = null,
                    modifier           = Modifier.size(18.dp),
                    tint               = MaterialTheme.colorScheme.onSecondary,
                )
            }
        }
    }

    AuthLayoutView {
        // imePadding and navigationBarsPadding keep the scrollable content clear of the keyboard
        // and the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(vertical = adaptiveHeight(8))
                .imePadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
        ) {
            // ── Welcome header ──────────────────────────────────────────────
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = adaptiveHeight(2)),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource("welcome"),
                    modifier = Modifier.padding(top = adaptiveHeight(45)),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = adaptiveSp(24),
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = stringResource("login_subtitle"),
                    modifier = Modifier.padding(top = adaptiveHeight(6), bottom = adaptiveHeight(12)),
                    color = MaterialTheme.colorScheme.onSecondary,
                    fontSize = adaptiveSp(12),
                )
            }

            // ── Phone number field ───────────────────────────────────────────
            CustomTextField(
                value           = phone,
                onValueChange   = {
                    if (it.all { c -> c.isDigit() }) {
                        // Only reached when every character is a digit. Pasting "12a" is rejected
                        // as a whole, and the field keeps its previous value.
                        phone          = it
                        // Any accepted edit clears both the local validation error and the
                        // resolved API error, so old messages do not stick while the user retypes.
                        phoneError     = ""
                        generalError   = null
                    }
                },
                label           = stringResource("phone_label"),
                placeholder     = stringResource("phone_placeholder"),
                modifier        = Modifier.padding(horizontal = fieldHorizontalPadding),
                keyboardType    = KeyboardType.Number,
                isError         = phoneError.isNotEmpty(),
                errorMessage    = phoneError,
                leadingIcon     = {
                    if (isRtl) {
                        // In RTL the leading slot holds just the mail icon, and the dial-code
                        // selector is placed in the trailing slot (see trailingIcon below).
                        mailIcon()
                    } else {
                        // In LTR the leading slot shows the mail icon, a thin divider and the
                        // dial-code selector, and there is no trailing icon.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Spacer(Modifier.width(4.dp))
                            mailIcon()
                            // Thin vertical divider
                            Box(
                                Modifier
                                    .height(20.dp)
                                    .width(1.dp)
                                    .background(MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)),
                            )
                            phoneSelectorContent()
                        }
                    }
                },
                trailingIcon    = if (isRtl) { { phoneSelectorContent() } } else null,
            )
            // Read directly from the view model's otpError flow rather than from generalError. The
            // message shows for as long as that flow holds a non-null value.
            apiError?.let { err ->
                Text(
                    text = resolveUiText(err),
                    modifier = Modifier.padding(horizontal = fieldHorizontalPadding, vertical = adaptiveHeight(8)),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = adaptiveSp(14),
                )
            }

            Spacer(Modifier.height(adaptiveHeight(2)))

            // ── Auth switch link ─────────────────────────────────────────────
            TextButton(
                onClick = onLoginWithPassword,
                modifier = Modifier.padding(vertical = adaptiveHeight(8)).align(Alignment.CenterHorizontally),
            ) {
                Text(
                    text = stringResource("with_password"),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = adaptiveSp(12),
                    fontWeight = FontWeight.Medium,
                )
            }

            Spacer(Modifier.height(adaptiveHeight(2)))

            // ── "Send OTP" button ────────────────────────────────────────────
            val sendOtpLabel = stringResource("send_otp")
            // The button is enabled only when nothing is loading and phone is not empty. The
            // national digits and the dial code are sent to the view model as separate arguments.
            PrimaryButton(
                text     = sendOtpLabel,
                onClick  = {
                    when {
                        // Checks run in order. Example: "" gives phoneRequired, "1234" gives
                        // phoneInvalid, and "12345" passes to loginWithOTP. With the button
                        // disabled on empty input, the first branch acts only as a guard.
                        phone.isEmpty()  -> phoneError = phoneRequired
                        phone.length < 5 -> phoneError = phoneInvalid
                        else             -> viewModel.loginWithOTP(phone, selectedCountry.code)
                    }
                },
                modifier = Modifier.padding(horizontal = fieldHorizontalPadding),
                enabled  = !isLoading && phone.isNotEmpty(),
                isLoading = isLoading,
            )

            Spacer(Modifier.height(adaptiveHeight(2)))

            // ── Continue as Guest ────────────────────────────────────────────
            TextButton(
                onClick = onContinueAsGuest,
                modifier = Modifier.fillMaxWidth().padding(vertical = adaptiveHeight(4)),
            ) {
                Text(
                    text = stringResource("continue_as_guest"),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = adaptiveSp(12),
                    fontWeight = FontWeight.Medium
                )
            }

            Spacer(modifier = Modifier.weight(1f))

            // ── Footer link ──────────────────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = stringResource("no_account"),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = adaptiveSp(13),
                    fontWeight = FontWeight.SemiBold,
                )

                Spacer(modifier = Modifier.width(adaptiveWidth(2)))

                TextButton(
                    onClick = onNavigateToRegister,
                    modifier = Modifier.height(adaptiveHeight(20)),
                    contentPadding = PaddingValues(0.dp),
                ) {
                    Text(
                        text = stringResource("register_now"),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = adaptiveSp(13),
                    )
                }
            }
        }
    }

    // Drawn outside AuthLayoutView and only while showCountryPicker is true. Choosing a country
    // updates the selector and the code used by the next loginWithOTP and onOtpSent calls.
    // Dismissing closes the dialog and keeps the previous selection.
    if (showCountryPicker) {
        CountryPickerDialog(
            countries    = countries,
            onDismiss    = { showCountryPicker = false },
            onSelect     = {
                selectedCountry = it
                showCountryPicker = false
            },
        )
    }
}
