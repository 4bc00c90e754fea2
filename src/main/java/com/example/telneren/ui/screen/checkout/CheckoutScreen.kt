package com.example.telneren.ui.screen.checkout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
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
import androidx.compose.ui.unit.dp
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.viewmodel.AddressViewModel
import com.example.telneren.viewmodel.CheckoutViewModel
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Checkout: order type, delivery address (and its fee), date and time, notes, coupon, payment
 * method, the price summary and the create-order button. A placed order leads to
 * [onNavigateToOrderDetails].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckoutScreen(
    viewModel: CheckoutViewModel,
    addressViewModel: AddressViewModel,
    onBack: () -> Unit,
    onNavigateToOrderDetails: () -> Unit,
    onMapClick: () -> Unit
) {
    val orderType by viewModel.orderType.collectAsState()
    val selectedAddress by viewModel.selectedAddress.collectAsState()
    val selectedDate by viewModel.selectedDate.collectAsState()
    val selectedHour by viewModel.selectedHour.collectAsState()
    val selectedMinute by viewModel.selectedMinute.collectAsState()
    val availableHours by viewModel.availableHours.collectAsState()
    val availableMinutes by viewModel.availableMinutes.collectAsState()
    val bookingError by viewModel.bookingError.collectAsState()
    val notes by viewModel.notes.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val orderSuccess by viewModel.orderSuccess.collectAsState()
    val showAddressSheet by viewModel.showAddressSheet.collectAsState()
    val deliveryFeeData by viewModel.deliveryFeeData.collectAsState()
    val isDeliveryFeeLoading by viewModel.isDeliveryFeeLoading.collectAsState()
    val deliveryFeeError by viewModel.deliveryFeeError.collectAsState()
    val couponCode by viewModel.couponCode.collectAsState()
    val couponData by viewModel.couponData.collectAsState()
    val couponError by viewModel.couponError.collectAsState()
    val isCouponLoading by viewModel.isCouponLoading.collectAsState()
    // Read so the date picker's selectable days follow the kitchen once it has loaded.
    val kitchenDetail by viewModel.kitchenDetail.collectAsState()
    var showDatePicker by remember { mutableStateOf(false) }
    val singletons = CheckoutScreenSingletons

    LaunchedEffect(orderSuccess) {
        if (orderSuccess != null) onNavigateToOrderDetails()
    }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Box(Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp)) {
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(Icons.AutoMirrored.Outlined.ArrowBack, null, tint = MaterialTheme.colorScheme.onSurface)
            }
            Text(stringResource("checkout"), fontSize = adaptiveSp(18), fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface, modifier = Modifier.align(Alignment.Center))
        }
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OrderTypeSection(orderType = orderType, onTypeSelected = viewModel::setOrderType)
            if (orderType == "delivery") {
                SectionLabel(stringResource("delivery_location"))
                FieldButton(
                    text = selectedAddress?.address ?: "",
                    placeholder = stringResource("select_address"),
                    icon = { Icon(Icons.Filled.LocationOn, null, tint = brandOrange, modifier = Modifier.size(18.dp)) },
                    onClick = viewModel::openAddressSheet
                )
                DeliveryFeeRow(
                    isLoading = isDeliveryFeeLoading,
                    feeData = deliveryFeeData,
                    errorMessage = deliveryFeeError?.let { resolveUiText(it) },
                    hasAddress = selectedAddress != null
                )
            }
            DateTimeSection(
                date = selectedDate,
                selectedHour = selectedHour,
                selectedMinute = selectedMinute,
                availableHours = availableHours,
                availableMinutes = availableMinutes,
                bookingError = bookingError?.let { resolveUiText(it) },
                onOpenDatePicker = { showDatePicker = kitchenDetail != null },
                onHourSelected = viewModel::onHourSelected,
                onMinuteSelected = viewModel::onMinuteSelected
            )
            SectionLabel(stringResource("order_notes"))
            OutlinedTextField(
                value = notes,
                onValueChange = viewModel::setNotes,
                placeholder = singletons.notesPlaceholder,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            )
            SectionLabel(stringResource("coupon_section_label"))
            CouponSection(
                couponCode = couponCode,
                couponData = couponData,
                couponError = couponError?.let { resolveUiText(it) },
                isCouponLoading = isCouponLoading,
                onCodeChange = viewModel::setCouponCode,
                onApply = viewModel::applyCoupon,
                onClear = viewModel::clearCoupon
            )
            SectionLabel(stringResource("payment_method"))
            FieldButton(
                text = stringResource("cash_on_delivery"),
                placeholder = "",
                icon = { Icon(Icons.Filled.Payments, null, tint = brandOrange, modifier = Modifier.size(18.dp)) },
                onClick = {}
            )
            SectionLabel(stringResource("order_summary"))
            PriceSummarySection(viewModel, orderType)
            Spacer(Modifier.height(8.dp))
        }
        PrimaryButton(
            text = stringResource("create_order"),
            onClick = viewModel::createOrder,
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp),
            enabled = !isLoading,
            isLoading = isLoading
        )
    }

    if (showDatePicker) {
        val pickerState = rememberDatePickerState(
            selectableDates = object : SelectableDates {
                override fun isSelectableDate(utcTimeMillis: Long) =
                    viewModel.isDateSelectable(utcTimeMillis.toUtcDate())
            }
        )
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDatePicker = false
                        pickerState.selectedDateMillis?.let { viewModel.onDateSelected(it.toUtcDate()) }
                    },
                    content = singletons.datePickerOkText
                )
            },
            dismissButton = { TextButton(onClick = { showDatePicker = false }, content = singletons.datePickerCancelText) }
        ) { DatePicker(state = pickerState) }
    }

    if (showAddressSheet) {
        AddressPickerSheet(
            addressViewModel = addressViewModel,
            selectedAddress = selectedAddress,
            onSelect = viewModel::setSelectedAddress,
            onDismiss = viewModel::closeAddressSheet,
            onAddNewAddress = { viewModel.closeAddressSheet(); onMapClick() }
        )
    }

    error?.let {
        AlertDialog(
            onDismissRequest = viewModel::clearError,
            title = singletons.errorDialogTitle,
            text = { Text(resolveUiText(it)) },
            confirmButton = { TextButton(onClick = viewModel::clearError, content = singletons.errorDialogOkText) }
        )
    }
}

/** The date picker works in UTC midnights. */
private fun Long.toUtcDate() = Instant.fromEpochMilliseconds(this).toLocalDateTime(TimeZone.UTC).date

@Composable
internal fun SectionLabel(text: String) {
    Text(text, fontSize = adaptiveSp(15), fontWeight = FontWeight.SemiBold,
        color = MaterialTheme.colorScheme.onSurface, modifier = Modifier.fillMaxWidth())
}

/** A field-like button showing [text], or [placeholder] while the text is empty. */
@Composable
internal fun FieldButton(text: String, placeholder: String, icon: @Composable () -> Unit, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
            icon()
            Spacer(Modifier.width(10.dp))
            Text(
                text.ifEmpty { placeholder },
                fontSize = adaptiveSp(14),
                color = if (text.isEmpty()) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface
            )
        }
    }
}

@Composable
internal fun ErrorBox(text: String) {
    Text(
        text,
        fontSize = adaptiveSp(13),
        color = ErrorBorderOrange,
        modifier = Modifier.fillMaxWidth().background(ErrorRedLight, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp)
    )
}

@Composable
internal fun OrderTypeButton(
    label: String,
    icon: ImageVector,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        color = if (selected) brandOrange.copy(alpha = 0.08f) else MaterialTheme.colorScheme.surface,
        border = BorderStroke(if (selected) 1.5.dp else 1.dp,
            if (selected) brandOrange else MaterialTheme.colorScheme.outlineVariant)
    ) {
        Column(Modifier.padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(icon, null, tint = if (selected) brandOrange else MaterialTheme.colorScheme.onSurfaceVariant)
            Text(label, fontSize = adaptiveSp(14), fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                color = MaterialTheme.colorScheme.onSurface)
        }
    }
}

/** One summary line; the value comes first, as in the summary's own loading row. */
@Composable
internal fun PriceRow(
    label: String,
    value: String,
    valueColor: Color = MaterialTheme.colorScheme.onSurface,
    isTotal: Boolean = false
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {
        Text(value, color = if (isTotal) brandOrange else valueColor, fontSize = adaptiveSp(if (isTotal) 16 else 14),
            fontWeight = if (isTotal) FontWeight.Bold else FontWeight.Normal)
        Text(label, color = MaterialTheme.colorScheme.onSurface, fontSize = adaptiveSp(if (isTotal) 16 else 14),
            fontWeight = if (isTotal) FontWeight.Bold else FontWeight.Normal)
    }
}
