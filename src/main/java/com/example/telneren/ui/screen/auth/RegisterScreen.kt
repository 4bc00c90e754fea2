/*
 * Builds the sign-up form: five text inputs, a terms checkbox and a country code picker, all held
 * as local Compose state and checked by RegisterValidator only when the create-account button is
 * pressed. A valid form goes to viewModel.register together with the chosen country code. The
 * screen then reacts to the view model's registerData, registerError and isRegisterLoading flows.
 * Success is handled in an effect that reads the registered phone, clears the view model's
 * register data and saved form, and only then calls onRegisterSuccess. Before the terms link
 * navigates away, the form is stored in the view model, and an effect on entry copies it back, so
 * the inputs survive the round trip.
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
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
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
import com.example.telneren.validator.RegisterValidator
import com.example.telneren.viewmodel.AuthViewModel

/**
 * The callbacks run only from user actions or from the success effect. onRegisterSuccess receives
 * the phone number that the view model reports as registered, not the text typed in the phone
 * field.
 */
@Composable
fun RegisterScreen(
    viewModel: AuthViewModel,
    onRegisterSuccess: (String) -> Unit,
    onNavigateToLogin: () -> Unit,
    onNavigateToTerms: () -> Unit,
    onContinueAsGuest: () -> Unit
) {
    // State Form
    var firstName by remember { mutableStateOf("") }
    var lastName by remember { mutableStateOf("") }
    var phoneNumber by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    var acceptTerms by remember { mutableStateOf(false) }

    // State Error
    var firstNameError by remember { mutableStateOf("") }
    // As with firstNameError, an empty string means no error for that field. Each input derives
    // isError from isNotEmpty() on its error string, so setting it back to "" hides the message.
    var lastNameError by remember { mutableStateOf("") }
    var phoneError by remember { mutableStateOf("") }
    var passwordError by remember { mutableStateOf("") }
    var confirmPasswordError by remember { mutableStateOf("") }
    var termsError by remember { mutableStateOf("") }

    // registerData triggers the success effect and isRegisterLoading feeds the button's loading
    // state. registerError is drawn above the button, and registerForm is read only by the restore
    // effect when the screen enters composition.
    val registerData by viewModel.registerData.collectAsState()
    val isRegisterLoading by viewModel.isRegisterLoading.collectAsState()
    val registerError by viewModel.registerError.collectAsState()
    val registerForm by viewModel.registerForm.collectAsState()

    // State kode negara
    val countries = remember { Countries.all }
    // Starts with the entry whose code is "SY" when Countries has one, otherwise with the first
    // entry of Countries.all. The restore effect may replace this with a saved country.
    var selectedCountry by remember { mutableStateOf(Countries.findByCode("SY") ?: countries.first()) }
    // Set to true by tapping the code row and set back to false by the dialog's dismiss or select
    // callbacks at the end of the screen.
    var showCountryPicker by remember { mutableStateOf(false) }

    // Deteksi RTL untuk layout khusus input telepon
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    // Padding horizontal standar untuk semua input
    val horizontalPadding = adaptiveWidth(19)

    // Pesan error validasi diambil dari string resources agar mengikuti bahasa aktif
    val messages = RegisterValidator.ErrorMessages(
        firstNameRequired = stringResource("first_name_required"),
        lastNameRequired = stringResource("last_name_required"),
        phoneRequired = stringResource("phone_required"),
        phoneInvalid = stringResource("phone_invalid"),
        phoneExactLength = stringResource("phone_exact_length"),
        passwordMinLength = stringResource("password_min_length"),
        passwordMismatch = stringResource("password_mismatch"),
        termsRequired = stringResource("terms_required"),
    )

    // Restore form data saat navigasi kembali dari halaman Terms
    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition. It first clears register data held by the
        // view model. Then, only if a form was saved by the terms link, it copies every saved
        // field back into local state.
        viewModel.clearRegisterData()
        registerForm?.let { form ->
            firstName = form.firstName
            lastName = form.lastName
            phoneNumber = form.phoneNumber
            password = form.password
            confirmPassword = form.confirmPassword
            acceptTerms = form.acceptTerms
            // If the saved country code matches no entry in Countries, the current selection is
            // kept instead of becoming null.
            selectedCountry = Countries.findByCode(form.countryCode) ?: selectedCountry
        }
    }

    // Keyed on registerData, so it relaunches each time the view model publishes a new value; a
    // null value does nothing.
    LaunchedEffect(registerData) {
        if (registerData != null) {
            // Daftar sukses — ambil phone yang baru didaftarkan, bukan dari inputan user
            val savedPhone = viewModel.registeredPhone.value
            // Both clears run before the callback, so if this screen is composed again, neither
            // this effect nor the restore effect acts on the finished registration: registerData
            // is null and there is no saved form.
            viewModel.clearRegisterData()
            viewModel.clearRegisterForm()
            onRegisterSuccess(savedPhone)
        }
    }

    // --- Country code picker ---
    // Extracted sebagai composable agar bisa dipakai ulang di posisi LTR/RTL
    val countryCodeRow: @Composable () -> Unit = {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // The provider forces left-to-right here so the flag, the "+" prefix and the digits
            // keep the same order in RTL locales. A country with code "44" shows "+44" in either
            // direction. isRtl is read outside this provider, so it still reflects the screen's
            // real direction.
            Row(
                modifier = Modifier
                    .clickable { showCountryPicker = true }
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = selectedCountry.flag, fontSize = adaptiveSp(18))
                Spacer(modifier = Modifier.width(adaptiveWidth(4)))
                Text(
                    text = "+${selectedCountry.code}",
                    fontSize = adaptiveSp(13),
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface
                )
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary,
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }

    // Shared by both branches of the phone field's leading icon, so the icon looks the same in LTR
    // and RTL.
    val phoneIcon: @Composable () -> Unit = { Icon(Icons.Default.Phone, contentDescription = null) }

    AuthLayoutView(
        cardHeightFraction = 0.73f,
        logoSize = 80,
        textLogo = 16.58
    ) {
        // The column scrolls and applies imePadding and navigationBarsPadding so the lower fields
        // and the button stay reachable while the keyboard is open.
        Column(modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .imePadding()
            .navigationBarsPadding()
            .padding(vertical = adaptiveHeight(8)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // HEADER (Judul & Subjudul)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = adaptiveHeight(2)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource("create_account_title"),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = adaptiveSp(24),
                    fontWeight = FontWeight.SemiBold
                )

                Text(
                    modifier = Modifier.padding(
                        top = adaptiveHeight(1),
                        bottom = adaptiveHeight(12)
                    ),
                    text = stringResource("create_account_subtitle"),
                    color = MaterialTheme.colorScheme.onSecondary,
                    fontSize = adaptiveSp(12),
                    textAlign = TextAlign.Center
                )
            }

            // INPUT FIELDS

            // --- First & Last name input ---
            CustomTextField(
                value = firstName,
                onValueChange = {
                    firstName = it
                    firstNameError = ""
                },
                label = stringResource("first_name_label"),
                modifier = Modifier.padding(horizontal = horizontalPadding),
                placeholder = stringResource("first_name_placeholder"),
                isError = firstNameError.isNotEmpty(),
                errorMessage = firstNameError
            )
            Spacer(modifier = Modifier.height(adaptiveHeight(8)))

            CustomTextField(
                value = lastName,
                onValueChange = {
                    lastName = it
                    lastNameError = ""
                },
                label = stringResource("last_name_label"),
                modifier = Modifier.padding(horizontal = horizontalPadding),
                placeholder = stringResource("last_name_placeholder"),
                isError = lastNameError.isNotEmpty(),
                errorMessage = lastNameError
            )
            Spacer(modifier = Modifier.height(adaptiveHeight(8)))

            // --- Phone input dengan country code picker ---
            CustomTextField(
                value = phoneNumber,
                onValueChange = {
                    if (it.all { c -> c.isDigit() }) {
                        // Reached only when every character passes Char.isDigit. Typing "12a" is
                        // rejected and the field keeps "12", while an empty string passes, so the
                        // user can clear the field. isDigit also accepts non-ASCII decimal digits
                        // such as Arabic-Indic ones.
                        phoneNumber = it
                        phoneError = ""
                    }
                },
                label = stringResource("phone_number_label"),
                modifier = Modifier.padding(horizontal = horizontalPadding),
                // LTR: country code di kiri via leadingIcon
                placeholder = stringResource("phone_number_placeholder"),
                leadingIcon = {
                    if (isRtl) {
                        // RTL: leading hanya icon telepon
                        phoneIcon()
                    } else {
                        // LTR: icon telepon + divider + country code row di kiri
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            phoneIcon()
                            // A 1 dp wide, 20 dp tall line at 40% of the outline colour separates
                            // the phone icon from the country code.
                            Box(
                                modifier = Modifier
                                    .height(20.dp)
                                    .width(1.dp)
                                    .background(
                                        MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
                                    )
                            )
                            // In LTR the code row sits in the leading slot. In RTL, trailingIcon
                            // below receives it instead, so it appears exactly once in either
                            // direction.
                            countryCodeRow()
                        }
                    }
                },
                // RTL: country code di trailing karena leading sudah dipakai icon telepon
                trailingIcon = if (isRtl) countryCodeRow else null,
                keyboardType = KeyboardType.Number,
                isError = phoneError.isNotEmpty(),
                errorMessage = phoneError,
                isPhone = true
            )
            Spacer(modifier = Modifier.height(adaptiveHeight(8)))

            // --- Field Password & Confirm Password ---
            CustomTextField(
                value = password,
                onValueChange = {
                    password = it
                    passwordError = ""
                },
                label = stringResource("password_label"),
                modifier = Modifier.padding(horizontal = horizontalPadding),
                leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                isPassword = true,
                isError = passwordError.isNotEmpty(),
                errorMessage = passwordError
            )
            Spacer(modifier = Modifier.height(adaptiveHeight(8)))

            // Its error clears on edit like the other fields; whether it matches password is
            // checked only by RegisterValidator.validate on submit.
            CustomTextField(
                value = confirmPassword,
                onValueChange = {
                    confirmPassword = it
                    confirmPasswordError = ""
                },
                label = stringResource("password_confirm_label"),
                modifier = Modifier.padding(horizontal = horizontalPadding),
                leadingIcon = { Icon(Icons.Default.VerifiedUser, contentDescription = null) },
                isPassword = true,
                isError = confirmPasswordError.isNotEmpty(),
                errorMessage = confirmPasswordError
            )
            Spacer(modifier = Modifier.height(adaptiveHeight(8)))

            // --- Checkbox Terms & Conditions ---
            Row(
                modifier = Modifier.padding(horizontal = horizontalPadding),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Toggling the box clears termsError whether it becomes checked or unchecked; the
                // requirement is checked again only on submit.
                Checkbox(
                    checked = acceptTerms,
                    onCheckedChange = {
                        acceptTerms = it
                        termsError = ""
                    },
                    colors = CheckboxDefaults.colors(
                        checkedColor = Color(0xFFEC4F28)
                    )
                )
                Text(
                    text = stringResource("agree_to"),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = adaptiveSp(13)
                )
                Spacer(modifier = Modifier.width(adaptiveWidth(4)))
                Text(
                    text = stringResource("terms_conditions"),
                    color = Color(0xFFEC4F28),
                    fontSize = adaptiveSp(13),
                    fontWeight = FontWeight.SemiBold,
                    textDecoration = TextDecoration.Underline,
                    modifier = Modifier.clickable {
                        // Simpan data form sebelum navigasi ke Terms
                        viewModel.saveRegisterForm(
                            firstName, lastName, phoneNumber, password, confirmPassword, acceptTerms, selectedCountry.code
                        )
                        // Navigation happens only after saveRegisterForm has stored every current
                        // value, including both passwords, the terms flag and the country code.
                        // This lets the restore effect refill the fields on return.
                        onNavigateToTerms()
                    }
                )
            }
            // The checkbox has no errorMessage slot, so its validation message is drawn as a
            // separate line below the row and only while termsError is non-empty.
            if (termsError.isNotEmpty()) {
                Text(
                    text = termsError,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = adaptiveSp(12),
                    modifier = Modifier.padding(horizontal = horizontalPadding, vertical = adaptiveHeight(4))
                )
            }

            // Drawn whenever the view model holds a non-null registerError. Nothing on this screen
            // clears it, so editing fields leaves it visible until the view model changes it.
            registerError?.let { error ->
                Text(
                    text = resolveUiText(error),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = adaptiveSp(14),
                    modifier = Modifier.padding(horizontal = horizontalPadding, vertical = adaptiveHeight(8))
                )
            }

            Spacer(Modifier.height(adaptiveHeight(2)))

            // --- Tombol Daftar Utama ---
            PrimaryButton(
                text = stringResource("create_account_button"),
                onClick = {
                    val result = RegisterValidator.validate(
                        firstName = firstName,
                        lastName = lastName,
                        phoneNumber = phoneNumber,
                        password = password,
                        confirmPassword = confirmPassword,
                        acceptTerms = acceptTerms,
                        errorMessages = messages,
                    )
                    if (result.isValid) {
                        // Reached only when the validator reports isValid. The outcome comes back
                        // through the collected flows: isRegisterLoading drives the button,
                        // registerData the success effect, and registerError the message above.
                        viewModel.register(firstName, lastName, phoneNumber, password, "", selectedCountry.code) // Kirim data user ke server
                    } else {
                        // On failure every error state is overwritten with the validator's value
                        // for its field. Messages from an earlier submit are therefore replaced,
                        // not accumulated.
                        firstNameError = result.firstNameError
                        lastNameError = result.lastNameError
                        phoneError = result.phoneError
                        passwordError = result.passwordError
                        confirmPasswordError = result.confirmPasswordError
                        termsError = result.termsError
                    }
                },
                modifier = Modifier.padding(horizontal = horizontalPadding),
                isLoading = isRegisterLoading
            )
            Spacer(Modifier.height(adaptiveHeight(2)))

            // --- Tombol Lanjut Sebagai Tamu (Guest) ---
            TextButton(
                onClick = onContinueAsGuest,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = adaptiveHeight(4)),
            ) {
                Text(
                    text = stringResource("continue_as_guest"),
                    color = Color.Cyan,
                    fontSize = adaptiveSp(13),
                    fontWeight = FontWeight.SemiBold
                )
            }

            // Dorong teks "Sudah punya akun?" ke paling bawah layar
            Spacer(modifier = Modifier.weight(1f))

            // LINK KE LOGIN
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource("already_have_account"),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = adaptiveSp(13),
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.width(adaptiveWidth(2)))
                // Zero content padding and a fixed adaptive height keep the login link aligned
                // with the text beside it in the row.
                TextButton(
                    onClick = onNavigateToLogin,
                    modifier = Modifier
                        .height(adaptiveHeight(20)),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    Text(
                        text = stringResource("login_now"),
                        color = Color(0xFFEC4F28),
                        fontSize = adaptiveSp(13),
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }

    // Country picker dialog
    if (showCountryPicker) {
        // Drawn after AuthLayoutView and only while showCountryPicker is true. Picking a country
        // updates selectedCountry and closes the dialog; dismissing it closes the dialog and keeps
        // the previous choice.
        CountryPickerDialog(
            countries = countries,
            onDismiss = { showCountryPicker = false },
            onSelect = {
                selectedCountry = it
                showCountryPicker = false
            }
        )
    }
}
