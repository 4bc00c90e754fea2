/*
 * Shows one order in full, together with the actions that can be taken on it. OrderDetailsScreen
 * collects order, kitchen, loading, error and cancel state from OrderDetailsViewModel and renders
 * OrderDetailsContent inside a pull-to-refresh area. The reorder and cancel buttons sit pinned
 * below that area. Cancelling takes three steps through the view model: the button sets the dialog
 * flag, the dialog's confirm calls cancelOrder, and isCanceling disables the button while that
 * runs. OrderDetailsContent draws the header, the OrderTracker progress, the status-11 banner,
 * contact, locations and item lines, and works out its own total. OrderLineRow and money are
 * internal and are also used by the modification review screen.
 */
package com.example.telneren.ui.screen.order

import android.content.Intent
import android.net.Uri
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DeliveryDining
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.telneren.R
import com.example.telneren.data.models.OrderDetail
import com.example.telneren.data.models.OrderDetailExtra
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utilis.formatWithCommas
import com.example.telneren.viewmodel.OrderDetailsViewModel

/**
 * One order: kitchen and status, the status tracker, a pending-modification banner, driver or
 * pickup, date, notes, items and totals; reorder, cancel (while the rules allow) and support.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderDetailsScreen(
    viewModel: OrderDetailsViewModel,
    onBack: () -> Unit,
    onReorderClick: () -> Unit,
    onContactSupport: () -> Unit,
    onModifyClick: () -> Unit
) {
    // Each collected value recomposes the screen when it changes. That includes canCancel further
    // down, because it is a plain call and is re-evaluated on every recomposition.
    val order by viewModel.order.collectAsState()
    val kitchen by viewModel.kitchen.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val showCancelDialog by viewModel.showCancelDialog.collectAsState()
    val isCanceling by viewModel.isCanceling.collectAsState()
    // The name comes from the separately loaded kitchen first, then from the kitchen embedded in
    // the order, and finally falls back to an empty string. The content shows that empty string as
    // unknown_kitchen, but the cancel message inserts it as it is.
    val kitchenName = kitchen?.name ?: order?.kitchenId?.name ?: ""

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Box(Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp)) {
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(Icons.AutoMirrored.Outlined.ArrowBack, null, tint = MaterialTheme.colorScheme.onSurface)
            }
            Text(stringResource("order_details"), fontSize = adaptiveSp(18), fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.Center))
            // The label is resolved here during composition and captured, because the semantics
            // block runs outside composition.
            val supportLabel = stringResource("contact_support")
            TextButton(onClick = onContactSupport, content = orderDetailsSupportButtonContent,
                modifier = Modifier.align(Alignment.CenterEnd).semantics { contentDescription = supportLabel })
        }
        // The initial load and a manual refresh share the isLoading flag, so both show the same
        // indicator.
        PullToRefreshBox(isRefreshing = isLoading, onRefresh = { refreshOrderDetails(viewModel) },
            modifier = Modifier.weight(1f)) {
            val current = order
            // With no order, the not-found text appears only after loading ends, so it does not
            // flash during the first fetch. While loading, only the refresh indicator shows.
            if (current == null) {
                if (!isLoading) Text(stringResource("order_not_found"), Modifier.align(Alignment.Center))
            } else {
                OrderDetailsContent(current, kitchenName, kitchen?.phoneNumber, onModifyClick)
            }
        }
        // The action buttons sit outside the scrolling area, so they stay visible while the
        // details scroll. They appear only once an order is present.
        order?.let {
            Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                PrimaryButton(text = stringResource("reorder"), onClick = onReorderClick, modifier = Modifier.fillMaxWidth())
                if (viewModel.canCancel()) {
                    OutlinedButton(onClick = viewModel::openCancelDialog, enabled = !isCanceling,
                        modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource("cancel_order"), color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }
    }

    // The dialog's visibility is owned by the view model: open, close and confirm all go through
    // it, so this screen keeps no dialog state of its own.
    if (showCancelDialog) {
        AlertDialog(
            onDismissRequest = viewModel::closeCancelDialog,
            title = { Text(stringResource("cancel_order_title")) },
            text = { Text(stringResource("cancel_order_confirm").replace("{kitchen}", kitchenName)) },
            confirmButton = {
                Button(onClick = viewModel::cancelOrder,
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)) {
                    Text(stringResource("yes_cancel"))
                }
            },
            dismissButton = { TextButton(onClick = viewModel::closeCancelDialog, content = orderDetailsNoGoBackButtonContent) }
        )
    }

    error?.let {
        AlertDialog(
            onDismissRequest = viewModel::clearError,
            title = orderDetailsErrorTitle,
            text = { Text(resolveUiText(it)) },
            confirmButton = { TextButton(onClick = viewModel::clearError, content = orderDetailsOkButtonContent) }
        )
    }
}

@Composable
private fun OrderDetailsContent(order: OrderDetail, kitchenName: String, kitchenPhone: String?, onModifyClick: () -> Unit) {
    // The context is captured during composition because the dial click handler runs outside
    // composition and needs it to start an activity.
    val context = LocalContext.current
    // Only orderDate is used here, with no createdAt fallback. An order with an empty orderDate is
    // therefore formatted from the empty string.
    val date = formatDateParts(order.orderDate)
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            KitchenLogoImage(order.kitchenId?.logo?.objectId, size = 48.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(kitchenName.ifEmpty { stringResource("unknown_kitchen") }, fontSize = adaptiveSp(16),
                    fontWeight = FontWeight.Bold)
                Text("#${order.orderNumber}", fontSize = adaptiveSp(13), color = BrandOrange)
            }
            StatusChip(order.status)
        }
        // Rejected (2) and cancelled (7) orders skip the tracker. Every other status draws it,
        // including codes OrderTracker does not know, which show with all steps inactive.
        if (order.status !in listOf(2, 7)) OrderTracker(order.status, order.orderType == "pickup")

        // Status 11 shows the pending-modification banner, whose button leads to the review
        // through onModifyClick.
        if (order.status == 11) {
            Column(
                Modifier.fillMaxWidth().background(BrandOrange.copy(alpha = 0.08f), RoundedCornerShape(12.dp)).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(stringResource("modification_pending_banner_title"), fontWeight = FontWeight.Bold)
                Text(stringResource("modification_pending_banner_subtitle"), fontSize = adaptiveSp(13))
                Button(onClick = onModifyClick, colors = ButtonDefaults.buttonColors(containerColor = BrandOrange)) {
                    Text(stringResource("modification_review_button"))
                }
            }
        }

        order.driver?.let { driver ->
            Text(stringResource("driver_on_way"), fontSize = adaptiveSp(13), color = MaterialTheme.colorScheme.onSurfaceVariant)
            // trim removes only leading and trailing spaces. A name with an empty type and plate
            // loses its trailing spaces, but an empty type between a name and a plate still leaves
            // a run of spaces inside the text.
            Text("${driver.name}  ${driver.vehicleType} ${driver.vehiclePlate}".trim(), fontWeight = FontWeight.SemiBold)
        }
        // The driver's phone is used when it is present and non-empty. An empty driver phone falls
        // back to the kitchen phone, and with neither the call button is hidden.
        val phone = order.driver?.phone?.ifEmpty { null } ?: kitchenPhone
        if (!phone.isNullOrEmpty()) {
            OutlinedButton(
                onClick = { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) },
                content = orderDetailsCallButtonContent
            )
        }

        InfoRow(stringResource("delivery_time_label"), "${date.time}  ${date.date}")
        // Only the exact string "pickup" counts as pickup. Any other order type shows the delivery
        // location, and only when that location is not blank.
        if (order.orderType == "pickup") {
            InfoRow(stringResource("pickup_location"), "${stringResource("pickup_type")} · $kitchenName")
        } else if (order.orderLocation.isNotBlank()) {
            InfoRow(stringResource("delivery_location"), order.orderLocation)
        }
        // userNote takes priority; notes is used only when userNote is empty.
        val note = order.userNote.ifEmpty { order.notes }
        if (note.isNotBlank()) InfoRow(stringResource("notes_label"), note)

        HorizontalDivider()
        Text(stringResource("your_order"), fontSize = adaptiveSp(15), fontWeight = FontWeight.Bold)
        // The count shown is quantity when it is positive, otherwise count. The subtotal below
        // makes the same choice so that the lines and the sum agree.
        order.items.forEach { item ->
            OrderLineRow(if (item.quantity > 0) item.quantity else item.count, item.resolvedName, item.price, item.extras)
        }

        HorizontalDivider()
        Text(stringResource("order_summary"), fontSize = adaptiveSp(15), fontWeight = FontWeight.Bold)
        // Each line contributes (price + the sum of its extras) × quantity-or-count. For example,
        // price 10 with extras 2 and 3, quantity 0 and count 2 gives (10 + 5) × 2 = 30.
        val subtotal = order.items.sumOf { (it.price + it.extras.sumOf { e -> e.price }) * (if (it.quantity > 0) it.quantity else it.count) }
        InfoRow(stringResource("subtotal"), money(subtotal))
        // Any order type other than "pickup" counts as delivery here, so the delivery fee row is
        // shown and the fee is added to the total.
        val delivery = order.orderType != "pickup"
        if (delivery) InfoRow(stringResource("delivery_fee"), money(order.deliveryFee))
        if (order.commission > 0) InfoRow(stringResource("commission"), money(order.commission))
        if (order.discountAmount > 0) InfoRow(stringResource("discount"), "-${money(order.discountAmount)}")
        // The total is worked out here, not read from the order. For example, subtotal 30,
        // delivery 5, commission 2 and discount 40 give -3, which is shown as 0 after the clamp.
        val total = subtotal + (if (delivery) order.deliveryFee else 0.0) + order.commission - order.discountAmount
        InfoRow(stringResource("total"), money(total.coerceAtLeast(0.0)), bold = true)
        Spacer(Modifier.height(8.dp))
    }
}

/** Placed → preparing → on the way (or ready for pickup) → delivered. */
@Composable
private fun OrderTracker(status: Int, pickup: Boolean) {
    // Status 11, a pending modification, counts as preparing. 2, 7 and any unknown code give -1,
    // which leaves every step inactive.
    val stage = when (status) {
        1 -> 0
        4, 11 -> 1
        6, 8, 9, 10 -> 2
        3 -> 3
        else -> -1
    }
    // Step i is active when stage >= i. For example, stage 2 lights the first three icons and
    // leaves the delivered check inactive.
    val steps = listOf(
        TrackerStep(stage >= 0, systemIcon = Icons.AutoMirrored.Outlined.ReceiptLong),
        TrackerStep(stage >= 1, assetResId = R.drawable.order),
        TrackerStep(stage >= 2, systemIcon = if (pickup) Icons.Filled.Storefront else Icons.Filled.DeliveryDining),
        TrackerStep(stage >= 3, systemIcon = Icons.Filled.CheckCircle)
    )
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        steps.forEachIndexed { index, step ->
            val tint = if (step.active) BrandOrange else MaterialTheme.colorScheme.outlineVariant
            Box(Modifier.size(40.dp).background(tint.copy(alpha = 0.15f), CircleShape), contentAlignment = Alignment.Center) {
                // A step draws its system icon or its drawable, and would draw both if both were
                // set. Each step built above sets exactly one.
                step.systemIcon?.let { Icon(it, null, tint = tint, modifier = Modifier.size(22.dp)) }
                step.assetResId?.let { Icon(painterResource(it), null, tint = tint, modifier = Modifier.size(22.dp)) }
            }
            if (index < steps.lastIndex) {
                // A connector is orange when the next step is active, otherwise it takes this
                // step's colour. At stage 1 the first two connectors are orange and the third is
                // grey, so the orange line runs one segment past the current step.
                Box(Modifier.weight(1f).height(2.dp).background(if (steps[index + 1].active) BrandOrange else tint))
            }
        }
    }
}

@Composable
private fun InfoRow(label: String, value: String, bold: Boolean = false) {
    // SpaceBetween pushes the value to the right edge, and the spacer keeps at least 12dp between
    // label and value when both are long.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, fontSize = adaptiveSp(14), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.width(12.dp))
        // Bold rows are also coloured with the brand colour. Only the total row passes bold =
        // true.
        Text(value, fontSize = adaptiveSp(14), fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
            color = if (bold) BrandOrange else Color.Unspecified)
    }
}

/** "2× name   price", then its extras and note; shared with the modification review. */
@Composable
internal fun OrderLineRow(count: Int, name: String, price: Double, extras: List<OrderDetailExtra>, note: String = "") {
    // The price is shown as given, not multiplied by count. A 2× line at 10 therefore shows 10,
    // while the subtotal counts 20.
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("${count}× $name", fontSize = adaptiveSp(14), modifier = Modifier.weight(1f))
            Text(money(price), fontSize = adaptiveSp(14))
        }
        extras.forEach {
            Text("+ ${it.name}  ${money(it.price)}", fontSize = adaptiveSp(12), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (note.isNotBlank()) Text(note, fontSize = adaptiveSp(12), color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * The amount is formatted with commas and followed by the localized currency label. The function
 * is composable because it reads that string.
 */
@Composable
internal fun money(amount: Double) = "${amount.formatWithCommas()} ${stringResource("currency")}"
