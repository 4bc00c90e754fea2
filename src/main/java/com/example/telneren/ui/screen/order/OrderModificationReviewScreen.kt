/*
 * Lets the customer accept or reject a kitchen's proposed change to an order. The screen collects
 * the modification, the order, a loading flag, an error, two dialog flags, an in-flight flag and
 * two success flags from OrderModificationViewModel. The buttons only open a confirm dialog; the
 * dialog's confirm calls acceptModification or rejectModification. When the matching success flag
 * turns true, an effect leaves through onModified or onNavigateToOrders. The body sets original
 * items and totals against the modified ones, followed by discount, delivery fee, delivery date
 * and the kitchen's note. It reuses OrderLineRow and money from the details screen.
 */
package com.example.telneren.ui.screen.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.viewmodel.OrderModificationViewModel

/**
 * The kitchen's change to an order, old against new, to accept (back to where it was opened) or
 * reject (the order is cancelled; on to the orders list).
 */
@Composable
fun OrderModificationReviewScreen(
    viewModel: OrderModificationViewModel,
    onBack: () -> Unit,
    onModified: () -> Unit,
    onNavigateToOrders: () -> Unit
) {
    val modification by viewModel.modification.collectAsState()
    val order by viewModel.order.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val showAcceptDialog by viewModel.showAcceptDialog.collectAsState()
    val showRejectDialog by viewModel.showRejectDialog.collectAsState()
    val isResponding by viewModel.isResponding.collectAsState()
    val acceptSuccess by viewModel.acceptSuccess.collectAsState()
    val rejectSuccess by viewModel.rejectSuccess.collectAsState()

    // Each effect is keyed on its flag, so it reruns when the flag changes and navigates only when
    // the flag is true. The initial false does nothing, and a flag that stays true does not fire
    // again on later recompositions.
    LaunchedEffect(acceptSuccess) { if (acceptSuccess) onModified() }
    LaunchedEffect(rejectSuccess) { if (rejectSuccess) onNavigateToOrders() }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Box(Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp)) {
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(Icons.AutoMirrored.Outlined.ArrowBack, null, tint = MaterialTheme.colorScheme.onSurface)
            }
            Text(stringResource("modification_review_title"), fontSize = adaptiveSp(18), fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.Center))
        }
        val mod = modification
        // With no modification, a spinner shows while loading. Otherwise the body is blank below
        // the header, with only the error dialog possibly above it.
        if (mod == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                if (isLoading) CircularProgressIndicator(color = BrandOrange)
            }
        } else {
            Column(
                Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // When both items and date changed, the items wording is shown. The date section
                // below still lists both dates.
                Text(
                    stringResource(if (mod.hasItemsChange) "modification_banner_items" else "modification_banner_date"),
                    fontSize = adaptiveSp(13),
                    modifier = Modifier.fillMaxWidth().background(BrandOrange.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                        .padding(12.dp)
                )
                if (mod.hasItemsChange) {
                    SectionTitle(stringResource("modification_original_order"))
                    // Original lines take their name from getResolvedName(), while modified lines
                    // use mealName. Both lines carry their own note into OrderLineRow.
                    mod.originalItems.forEach { OrderLineRow(it.count, it.getResolvedName(), it.price, it.extras, it.note) }
                    TotalRow(stringResource("total"), money(mod.originalTotalPrice))
                    HorizontalDivider()
                    Text(stringResource("modification_divider"), color = BrandOrange, fontSize = adaptiveSp(13))
                    SectionTitle(stringResource("modification_new_order"))
                    mod.modifiedItems.forEach { OrderLineRow(it.count, it.mealName, it.price, it.extras, it.note) }
                    TotalRow(stringResource("total"), money(mod.newTotalPrice))
                }
                if (mod.hasDiscount) {
                    // A positive percentage wins over the fixed amount. For example, 12.5 shows
                    // "12.5%" and 10.0 shows "10%".
                    if (mod.resolvedPercentageDiscount > 0) {
                        TotalRow(stringResource("modification_discount_percent"), "${mod.resolvedPercentageDiscount.formatPercent()}%")
                    } else {
                        TotalRow(stringResource("modification_discount_fixed"), money(mod.resolvedFixedDiscountAmount))
                    }
                }
                // Anything other than "pickup" shows the fee row, including while order is still
                // null. In that case 0.0 is passed as the order's fee.
                if (order?.orderType != "pickup") {
                    TotalRow(stringResource("delivery_fee"),
                        "${money(mod.resolvedOriginalDeliveryFee)} → ${money(mod.resolvedNewDeliveryFee(order?.deliveryFee ?: 0.0))}")
                }
                if (mod.hasDateChange) {
                    // Both dates go through the same formatter, and each row shows time first,
                    // then date.
                    val before = formatDateParts(mod.originalDeliveryDate)
                    val after = formatDateParts(mod.newDeliveryDate)
                    TotalRow(stringResource("modification_original_date"), "${before.time}  ${before.date}")
                    TotalRow(stringResource("modification_new_date"), "${after.time}  ${after.date}")
                }
                if (mod.kitchenNote.isNotBlank()) {
                    SectionTitle(stringResource("modification_kitchen_note"))
                    Text(mod.kitchenNote, fontSize = adaptiveSp(13))
                }
            }
            // Both buttons are disabled while isResponding is true, and accept shows its loading
            // state, so a second response cannot be started mid-request.
            Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                PrimaryButton(text = stringResource("modification_accept"), onClick = viewModel::openAcceptDialog,
                    modifier = Modifier.fillMaxWidth(), enabled = !isResponding, isLoading = isResponding)
                OutlinedButton(onClick = viewModel::openRejectDialog, enabled = !isResponding,
                    modifier = Modifier.fillMaxWidth(), content = modificationReviewRejectButtonContent)
            }
        }
    }

    // The two dialogs are driven by separate view model flags. Each one's confirm triggers the
    // matching response and its dismiss only closes it.
    if (showAcceptDialog) {
        ConfirmDialog("modification_accept_title", "modification_accept_message", "modification_confirm_accept",
            viewModel::acceptModification, viewModel::closeAcceptDialog)
    }
    if (showRejectDialog) {
        ConfirmDialog("modification_reject_title", "modification_reject_message", "modification_confirm_reject",
            viewModel::rejectModification, viewModel::closeRejectDialog)
    }
    // Any error, from loading or from a response, raises this dialog. Dismissing it calls
    // clearError, and nothing is retried.
    error?.let {
        AlertDialog(
            onDismissRequest = viewModel::clearError,
            title = modificationReviewErrorTitle,
            text = { Text(resolveUiText(it)) },
            confirmButton = { TextButton(onClick = viewModel::clearError, content = modificationReviewOkButtonContent) }
        )
    }
}

@Composable
private fun ConfirmDialog(title: String, message: String, confirm: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(title)) },
        text = { Text(stringResource(message)) },
        confirmButton = {
            Button(onClick = onConfirm, colors = ButtonDefaults.buttonColors(containerColor = BrandOrange)) {
                Text(stringResource(confirm))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource("modification_dismiss")) } }
    )
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, fontSize = adaptiveSp(15), fontWeight = FontWeight.Bold)
}

@Composable
private fun TotalRow(label: String, value: String) {
    // Label at the start and value at the end of the full width; unlike InfoRow, there is no
    // spacer and no brand-colour emphasis.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, fontSize = adaptiveSp(14))
        Text(value, fontSize = adaptiveSp(14), fontWeight = FontWeight.SemiBold)
    }
}

/** 10.0 → "10", 12.5 → "12.5". */
private fun Double.formatPercent() = if (this % 1.0 == 0.0) toInt().toString() else toString()
