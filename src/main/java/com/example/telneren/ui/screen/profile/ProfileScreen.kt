package com.example.telneren.ui.screen.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Logout
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.material.icons.outlined.SupportAgent
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.alchefandroid.ui.components.input.CustomTextField
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utils.UiText
import com.example.telneren.validator.RegisterValidator
import com.example.telneren.viewmodel.ProfileViewModel

private val BrandOrange = Color(0xFFFE5E1E)

/**
 * The user's profile and account menu, or for a guest a card with login and sign-up.
 */
@Composable
fun ProfileScreen(
    onNavigateToLogin: () -> Unit,
    onNavigateToRegister: () -> Unit,
    onLogout: () -> Unit,
    onMyOrders: () -> Unit,
    onManageAddress: () -> Unit,
    onSupport: () -> Unit,
    onNavigateToKitchenJoin: () -> Unit,
    onNavigateToVerifyPhone: () -> Unit,
    viewModel: ProfileViewModel
) {
    val profile by viewModel.profile.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val updateSuccess by viewModel.updateSuccess.collectAsState()
    val otpSent by viewModel.otpSent.collectAsState()
    val accountDeleted by viewModel.accountDeleted.collectAsState()
    val deleteAccountError by viewModel.deleteAccountError.collectAsState()
    val isDeletingAccount by viewModel.isDeletingAccount.collectAsState()

    var showEditName by remember { mutableStateOf(false) }
    var showChangePhone by remember { mutableStateOf(false) }
    var showLogout by remember { mutableStateOf(false) }
    var showDeleteAccount by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) { viewModel.loadProfile() }
    LaunchedEffect(updateSuccess) {
        if (updateSuccess) { viewModel.resetUpdateSuccess(); showEditName = false }
    }
    // A resend on the verify screen sets otpSent again; only the dialog's request opens that screen.
    LaunchedEffect(otpSent) {
        if (otpSent) {
            viewModel.resetOtpSent()
            if (showChangePhone) { showChangePhone = false; onNavigateToVerifyPhone() }
        }
    }
    LaunchedEffect(accountDeleted) {
        if (accountDeleted) { viewModel.resetAccountDeleted(); showDeleteAccount = false; onLogout() }
    }

    if (!viewModel.isLoggedIn) {
        GuestCard(onNavigateToLogin, onNavigateToRegister)
        return
    }

    if (showEditName) EditNameDialog(viewModel, profile?.firstName.orEmpty(), profile?.lastName.orEmpty()) { showEditName = false }
    if (showChangePhone) ChangePhoneDialog(viewModel) { showChangePhone = false }
    if (showLogout) ConfirmDialog(stringResource("logout"), stringResource("logout_confirm"), null, false, {
        showLogout = false
        onLogout()
        viewModel.logout()
    }) { showLogout = false }
    if (showDeleteAccount) ConfirmDialog(
        stringResource("delete_account"),
        stringResource("delete_account_confirm"),
        deleteAccountError?.let { resolveUiText(UiText.ServerKey(it, "error_delete_account")) },
        isDeletingAccount,
        { viewModel.deleteAccount() }
    ) { showDeleteAccount = false; viewModel.clearDeleteAccountError() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(stringResource("profile"), fontSize = adaptiveSp(20), fontWeight = FontWeight.Bold)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(16.dp))
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Avatar()
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                when {
                    profile != null -> {
                        Text("${profile!!.firstName} ${profile!!.lastName}", fontSize = adaptiveSp(16), fontWeight = FontWeight.Bold)
                        Text("\u202A+${profile!!.countryCode} ${profile!!.phoneNumber}\u202C", fontSize = adaptiveSp(13), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    isLoading -> CircularProgressIndicator(color = BrandOrange, modifier = Modifier.size(24.dp))
                    error != null -> Text(resolveUiText(UiText.ServerKey(error!!, "error_profile_load")), color = MaterialTheme.colorScheme.error)
                }
            }
        }

        SectionTitle(stringResource("my_account"))
        MenuRow(Icons.Outlined.Person, stringResource("edit_profile")) { viewModel.clearError(); showEditName = true }
        MenuRow(Icons.Outlined.Phone, stringResource("change_phone")) { viewModel.clearChangePhoneError(); showChangePhone = true }
        MenuRow(Icons.Outlined.Receipt, stringResource("my_orders"), onClick = onMyOrders)
        MenuRow(Icons.Outlined.LocationOn, stringResource("my_addresses"), onClick = onManageAddress)

        SectionTitle(stringResource("general"))
        MenuRow(Icons.Outlined.SupportAgent, stringResource("support"), onClick = onSupport)
        MenuRow(Icons.Outlined.Restaurant, stringResource("join_as_kitchen"), onClick = onNavigateToKitchenJoin)

        SectionTitle(stringResource("settings"))
        MenuRow(Icons.Outlined.Logout, stringResource("logout")) { showLogout = true }
        MenuRow(Icons.Outlined.Delete, stringResource("delete_account"), MaterialTheme.colorScheme.error) { showDeleteAccount = true }
    }
}

@Composable
private fun GuestCard(onLogin: () -> Unit, onRegister: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Avatar()
        Spacer(Modifier.height(12.dp))
        Text(stringResource("guest_user"), fontSize = adaptiveSp(18), fontWeight = FontWeight.Bold)
        Text(stringResource("guest_subtitle"), fontSize = adaptiveSp(13), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(24.dp))
        PrimaryButton(text = stringResource("login_button"), onClick = onLogin, modifier = Modifier.fillMaxWidth().height(52.dp))
        Spacer(Modifier.height(12.dp))
        OutlinedButton(onClick = onRegister, modifier = Modifier.fillMaxWidth().height(52.dp)) {
            Text(stringResource("create_account_button"), color = BrandOrange)
        }
    }
}

@Composable
private fun Avatar() {
    Box(
        modifier = Modifier.size(56.dp).background(BrandOrange.copy(alpha = 0.12f), CircleShape),
        contentAlignment = Alignment.Center
    ) { Icon(Icons.Outlined.Person, null, tint = BrandOrange) }
}

@Composable
private fun SectionTitle(text: String) {
    Text(
        text,
        modifier = Modifier.padding(top = 12.dp),
        fontSize = adaptiveSp(13),
        fontWeight = FontWeight.SemiBold,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

@Composable
private fun MenuRow(icon: ImageVector, label: String, tint: Color = MaterialTheme.colorScheme.onSurface, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, null, tint = tint)
        Spacer(Modifier.width(12.dp))
        Text(label, color = tint, fontSize = adaptiveSp(15))
    }
}

@Composable
private fun ConfirmDialog(
    title: String,
    message: String,
    error: String?,
    busy: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                Text(message)
                if (error != null) Text(error, color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !busy) { Text(stringResource("yes"), color = MaterialTheme.colorScheme.error) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource("cancel")) } }
    )
}

/**
 * First and last name, letters only; saving closes the dialog once the server accepts it.
 */
@Composable
private fun EditNameDialog(viewModel: ProfileViewModel, first: String, last: String, onDismiss: () -> Unit) {
    val isUpdating by viewModel.isUpdating.collectAsState()
    val error by viewModel.error.collectAsState()
    var firstName by remember { mutableStateOf(first) }
    var lastName by remember { mutableStateOf(last) }
    var invalid by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource("edit_profile")) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                CustomTextField(value = firstName, onValueChange = { firstName = it; invalid = false }, label = stringResource("first_name_label"))
                CustomTextField(value = lastName, onValueChange = { lastName = it; invalid = false }, label = stringResource("last_name_label"))
                val message = if (invalid) stringResource("name_invalid")
                else error?.let { resolveUiText(UiText.ServerKey(it, "error_profile_update")) }
                if (message != null) Text(message, color = MaterialTheme.colorScheme.error, fontSize = adaptiveSp(12))
            }
        },
        confirmButton = {
            PrimaryButton(
                text = stringResource("save_changes"),
                onClick = {
                    invalid = !RegisterValidator.isValidName(firstName) || !RegisterValidator.isValidName(lastName)
                    if (!invalid) viewModel.updateProfile(firstName.trim(), lastName.trim())
                },
                isLoading = isUpdating
            )
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource("cancel")) } }
    )
}

/**
 * The new number: 9 digits after the leading 0. Sending asks the server for a code; the caller
 * then opens the verify screen.
 */
@Composable
private fun ChangePhoneDialog(viewModel: ProfileViewModel, onDismiss: () -> Unit) {
    val isRequesting by viewModel.isRequestingOtp.collectAsState()
    val error by viewModel.changePhoneError.collectAsState()
    var phone by remember { mutableStateOf("") }
    var invalid by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource("change_phone")) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                CustomTextField(
                    value = phone,
                    onValueChange = { phone = it; invalid = false },
                    label = stringResource("enter_new_phone"),
                    placeholder = stringResource("new_phone_label"),
                    keyboardType = KeyboardType.Phone
                )
                Text(stringResource("otp_will_be_sent"), fontSize = adaptiveSp(12), color = MaterialTheme.colorScheme.onSurfaceVariant)
                val message = if (invalid) stringResource("phone_exact_length") else error?.let { resolveUiText(it) }
                if (message != null) Text(message, color = MaterialTheme.colorScheme.error, fontSize = adaptiveSp(12))
            }
        },
        confirmButton = {
            PrimaryButton(
                text = stringResource("send_otp"),
                onClick = {
                    val digits = phone.trim().removePrefix("0")
                    invalid = digits.length != 9 || !digits.all { it.isDigit() }
                    if (!invalid) viewModel.requestChangePhone(digits)
                },
                isLoading = isRequesting
            )
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource("cancel")) } }
    )
}
