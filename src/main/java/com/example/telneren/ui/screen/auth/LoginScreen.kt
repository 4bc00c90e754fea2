/*
 * Renders a phone-and-password login form and passes valid input to AuthViewModel.login. The text
 * of each field and its error message live in local remembered state. The loading flag, the server
 * error and the login result come from the view model's state flows, and a non-null login result
 * calls onLoginSuccess through an effect. The country dial prefix sits inside the phone field and
 * opens a picker dialog, which is composed after the layout while showCountryPicker is true.
 * Typing in a field clears its error, and pressing login sets errors for any empty field.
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
import androidx.compose.material.icons.filled.Phone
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
import com.example.telneren.viewmodel.AuthViewModel

@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onLoginSuccess: () -> Unit,
    onLoginWithOtp: () -> Unit,
    onNavigateToRegister: () -> Unit,
    onContinueAsGuest: () -> Unit
) {
    // An empty string means no error: each field's isError comes from whether its error string is
    // non-empty, so clearing an error means assigning "".
    var phone by remember { mutableStateOf("") }
    var phoneError by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var passwordError by remember { mutableStateOf("") }
    // These values follow the view model's flows on recomposition. isLoading disables the login
    // button and drives its spinner, error is shown below the fields, and loginData drives
    // navigation.
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val loginData by viewModel.loginData.collectAsState()

    val countries = remember { Countries.all }
    // The default comes from findByCode("SY"). If that returns null, it falls back to the first
    // entry of Countries.all, and first() throws if that list is empty. The choice is remembered,
    // so the user's pick survives recomposition.
    var selectedCountry by remember { mutableStateOf(Countries.findByCode("SY") ?: countries.first()) }
    var showCountryPicker by remember { mutableStateOf(false) }
    // These are resolved during composition and captured, so the login onClick handler can assign
    // them directly.
    val requiredFieldText = stringResource("phone_required")
    val passwordRequiredText = stringResource("password_required")

    val fieldHorizontalPadding = 19.adaptiveWidth()
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    // The effect is keyed on loginData, so it restarts only when that value changes, and
    // onLoginSuccess fires once per new non-null value rather than on every recomposition. If
    // loginData is already non-null when the screen first composes, the callback runs immediately.
    LaunchedEffect(loginData) {
        if (loginData != null) {
            onLoginSuccess()
        }
    }

    // This block is built once and placed in either the leading or the trailing slot, depending on
    // isRtl. Forcing Ltr inside it keeps the flag, "+code" and the arrow in left-to-right order
    // even in an RTL layout, so code 44 always reads "+44" followed by the arrow.
    val countryPrefixContent: @Composable () -> Unit = {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Row(
                modifier = Modifier
                    .clickable { showCountryPicker = true }
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = selectedCountry.flag, fontSize = 18.adaptiveSp())
                Spacer(modifier = Modifier.width(4.adaptiveWidth()))
                Text(
                    text = "+${selectedCountry.code}",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.adaptiveSp(),
                    fontWeight = FontWeight.SemiBold
                )
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            }
        }
    }
    AuthLayoutView {
        // The whole form scrolls, so fields and buttons stay reachable when imePadding and
        // navigationBarsPadding reduce the visible height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(vertical = 8.adaptiveHeight())
                .imePadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 2.adaptiveHeight()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource("welcome"),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 24.adaptiveSp(),
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(top = 45.adaptiveHeight())
                )
                Text(
                    text = stringResource("login_subtitle"),
                    color = MaterialTheme.colorScheme.onSecondary,
                    fontSize = 12.adaptiveSp(),
                    modifier = Modifier.padding(top = 6.adaptiveHeight(), bottom = 12.adaptiveHeight())
                )
            }

            CustomTextField(
                value = phone,
                onValueChange = { v ->
                    if (v.all { c -> c.isDigit() }) {
                        phone = v
                        phoneError = ""
                    }
                },
                label = stringResource("phone_label"),
                modifier = Modifier.padding(horizontal = fieldHorizontalPadding),
                placeholder = stringResource("phone_placeholder"),
                leadingIcon = {
                    if (isRtl) {
                        PhoneIcon()
                    } else {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            PhoneIcon()
                            // This is a 1dp by 20dp divider in the outline colour at 40% alpha,
                            // separating the icon from the country prefix.
                            Box(
                                modifier = Modifier
                                    .height(20.dp)
                                    .width(1.dp)
                                    .background(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f))
                            )
                            countryPrefixContent()
                        }
                    }
                },
                    trailingIcon = if (isRtl) countryPrefixContent else null,
                    keyboardType = KeyboardType.Number,
                isError = phoneError.isNotEmpty(),
                errorMessage = phoneError,
                isFirst = true
            )
            Spacer(modifier = Modifier.height(8.adaptiveHeight()))
            CustomTextField(
                value = password,
                onValueChange = {
                    password = it
                    passwordError= ""
                },
                label = stringResource("password_label"),
                modifier = Modifier.padding(horizontal = fieldHorizontalPadding),
                placeholder = stringResource("password_placeholder"),
                isPassword = true,
                isError = passwordError.isNotEmpty(),
                errorMessage = passwordError,
            )

            // This text is shown only while the view model's error is non-null; resolveUiText
            // turns that value into display text.
            error?.let { message ->
                Text(
                    text = resolveUiText(message),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 14.adaptiveSp(),
                    modifier = Modifier.padding(horizontal = fieldHorizontalPadding, vertical = 8.adaptiveHeight())
                )
            }

            Spacer(modifier = Modifier.height(2.adaptiveHeight()))
            // ── Login with OTP ──────────────────────────────────────
            TextButton(
                onClick = onLoginWithOtp,
                modifier = Modifier
                    .padding(vertical = 8.adaptiveHeight())
                    .align(Alignment.CenterHorizontally)
            ) {
                Text(
                    text = stringResource("with_otp"),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 13.adaptiveSp(),
                    fontWeight = FontWeight.SemiBold
                )
            }

            Spacer(modifier = Modifier.height(2.adaptiveHeight()))
            PrimaryButton(
                text = stringResource("login_button"),
                onClick = {
                    if (phone.isEmpty()) {
                        phoneError = requiredFieldText
                    }
                    if (password.isEmpty()) {
                        passwordError = passwordRequiredText
                    }
                    if(phone.isNotEmpty() && password.isNotEmpty()) {
                        // selectedCountry.code, the digits shown after "+" in the prefix, is
                        // passed as the third argument, and phone is passed as typed, without that
                        // prefix.
                        val fullPhone = selectedCountry.code
                        viewModel.login(phone, password, fullPhone)
                    }
                },
                modifier = Modifier.padding(horizontal = fieldHorizontalPadding),
                enabled = !isLoading && phone.isNotEmpty() && password.isNotEmpty(),
                isLoading = isLoading
            )

            Spacer(modifier = Modifier.height(2.adaptiveHeight()))
            TextButton(
                onClick = onContinueAsGuest,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.adaptiveHeight())
            ) {
                Text(
                    text = stringResource("continue_as_guest"),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.adaptiveSp(),
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource("no_account"),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 13.adaptiveSp(),
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.width(2.adaptiveWidth()))
                // Zero content padding and a fixed 20 height let this link sit inline beside the
                // no_account text instead of taking a button's default padding.
                TextButton(onClick = onNavigateToRegister, modifier = Modifier.height(20.adaptiveHeight()), contentPadding = PaddingValues(0.dp)) {
                    Text(
                        text = stringResource("register_now"),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 14.adaptiveSp(),

                    )
                }
            }
        }
    }

    // The dialog is composed only while showCountryPicker is true. Dismissing it and choosing a
    // country both set the flag back to false, but only a selection changes selectedCountry, which
    // the prefix and the next login call then use.
    if (showCountryPicker) {
        CountryPickerDialog(
            countries = countries,
            onDismiss = { showCountryPicker = false },
            onSelect = { country ->
                selectedCountry = country
                showCountryPicker = false
            }
        )
    }
}

// The phone field's glyph, the same one RegisterScreen shows beside its phone field.
@Composable
private fun PhoneIcon() = Icon(Icons.Default.Phone, contentDescription = null)
