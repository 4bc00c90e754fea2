/*
 * Shows the customer's orders in two tabs, current and previous, and passes order clicks out
 * through callbacks. The screen collects six state flows from MyOrdersViewModel. It asks the view
 * model to load once on first composition, and sends tab taps, pull-to-refresh and error dismissal
 * back to it. The selected tab decides which list and which loading flag drive the body, so the
 * hidden tab's state is kept but not drawn. OrderSummaryCard draws one summary as a row, and
 * StatusChip uses orderStatusKey to turn its numeric status into a localized label.
 */
package com.example.telneren.ui.screen.order

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.telneren.R
import com.example.telneren.data.models.OrderSummary
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utilis.formatWithCommas
import com.example.telneren.viewmodel.MyOrdersViewModel

/** My orders: a current and a previous tab, pulled down to refresh. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyOrdersScreen(
    viewModel: MyOrdersViewModel,
    onOrderClick: (String) -> Unit,
    onModifyClick: (String) -> Unit,
    onBack: () -> Unit = {},
    showBackButton: Boolean = false
) {
    // Each flow is collected on its own, so a change to any one of them, even the hidden tab's
    // list or loading flag, recomposes this screen.
    val selectedTab by viewModel.selectedTab.collectAsState()
    val currentOrders by viewModel.currentOrders.collectAsState()
    val previousOrders by viewModel.previousOrders.collectAsState()
    val isLoadingCurrent by viewModel.isLoadingCurrent.collectAsState()
    val isLoadingPrevious by viewModel.isLoadingPrevious.collectAsState()
    val error by viewModel.error.collectAsState()

    // Because the key is Unit, this effect runs once when the screen enters composition and does
    // not run again on recomposition. Whether a fetch actually happens is left to loadIfNeeded.
    LaunchedEffect(Unit) { viewModel.loadIfNeeded() }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Box(Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp)) {
            // The title is aligned to the centre of the Box rather than laid out after the button,
            // so it stays centred whether or not the back button is shown.
            if (showBackButton) {
                IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                    Icon(Icons.AutoMirrored.Outlined.ArrowBack, null, tint = MaterialTheme.colorScheme.onSurface)
                }
            }
            Text(stringResource("my_orders"), fontSize = adaptiveSp(18), fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface, modifier = Modifier.align(Alignment.Center).padding(12.dp))
        }
        // The indicator indexes positions with selectedTab, so selectedTab must stay within the
        // two tabs built below, 0 or 1.
        TabRow(
            selectedTabIndex = selectedTab,
            containerColor = MaterialTheme.colorScheme.background,
            contentColor = BrandOrange,
            indicator = { positions ->
                TabRowDefaults.SecondaryIndicator(Modifier.tabIndicatorOffset(positions[selectedTab]), color = BrandOrange)
            }
        ) {
            // The list index doubles as the tab index. 0 is current orders and 1 is previous
            // orders, which matches the selectedTab == 0 test below.
            listOf("current_orders", "previous_orders").forEachIndexed { index, key ->
                Tab(selected = selectedTab == index, onClick = { viewModel.setTab(index) }) {
                    Text(stringResource(key), modifier = Modifier.padding(vertical = 12.dp), fontSize = adaptiveSp(14))
                }
            }
        }
        // Only 0 counts as the current tab. Any other value shows the previous list and its
        // loading flag.
        val current = selectedTab == 0
        val orders = if (current) currentOrders else previousOrders
        val loading = if (current) isLoadingCurrent else isLoadingPrevious
        // The refresh indicator follows only the visible tab's loading flag. refresh takes no tab
        // argument, so which list it reloads is up to the view model.
        PullToRefreshBox(isRefreshing = loading, onRefresh = viewModel::refresh, modifier = Modifier.weight(1f)) {
            if (orders.isEmpty()) {
                // The empty state is still vertically scrollable, which gives the pull-to-refresh
                // gesture scrollable content to act on even when there are no orders.
                Column(
                    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(Modifier.height(48.dp))
                    // While the list is empty and still loading, a spinner takes the place of the
                    // empty message, so "no orders" does not appear before the fetch returns.
                    if (loading) {
                        CircularProgressIndicator(color = BrandOrange)
                    } else {
                        Image(painterResource(R.drawable.order), null, Modifier.size(120.dp))
                        Spacer(Modifier.height(16.dp))
                        Text(stringResource(if (current) "no_current_orders" else "no_previous_orders"),
                            fontSize = adaptiveSp(16), fontWeight = FontWeight.Bold)
                        // The extra subtitle belongs only to the current tab; the previous tab
                        // shows just its title line.
                        if (current) {
                            Text(stringResource("no_active_orders_subtitle"), fontSize = adaptiveSp(13),
                                color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
            } else {
                // The item content is remembered against the list and both callbacks, so it is
                // rebuilt only when one of those three changes, not on every recomposition.
                val content = remember(orders, onModifyClick, onOrderClick) {
                    OrdersTabItemContent(orders, onModifyClick, onOrderClick)
                }
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Items are keyed by each order's objectId, so objectIds must be unique within
                    // the list, because LazyColumn rejects duplicate keys. The cast assumes every
                    // element handed to the key lambda is an OrderSummary.
                    items(
                        count = orders.size,
                        key = OrdersTabItemKey({ (it as OrderSummary).objectId }, orders),
                        contentType = OrdersTabItemContentType(OrdersTabDefaultContentType, orders)
                    ) { index -> content(this, index) }
                }
            }
        }
    }

    // A non-null error raises a dialog over the whole screen. Both the OK button and an outside
    // dismiss call clearError, and clearing the error is what removes the dialog.
    error?.let {
        AlertDialog(
            onDismissRequest = viewModel::clearError,
            title = orderDetailsErrorTitle,
            text = { Text(resolveUiText(it)) },
            confirmButton = { TextButton(onClick = viewModel::clearError, content = orderDetailsOkButtonContent) }
        )
    }
}

/** One order in the list: kitchen, number, date, status and total. */
@Composable
fun OrderSummaryCard(order: OrderSummary, onClick: () -> Unit) {
    // When orderDate is empty, the creation timestamp is formatted instead. For example, orderDate
    // "" with createdAt set shows the creation time and date.
    val date = formatDateParts(order.orderDate.ifEmpty { order.createdAt })
    Row(
        Modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f), RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The logo id is reached through two nullable steps, so a missing kitchen or a missing
        // logo both pass null on to KitchenLogoImage.
        KitchenLogoImage(order.kitchenId?.logo?.objectId, size = 44.dp)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives this text column all the width left over, so the status and price
        // column on the right keeps its natural width.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // An empty kitchen name is turned into null, so it falls back to the unknown_kitchen
            // label in the same way a missing kitchen does.
            Text(order.kitchenId?.name?.ifEmpty { null } ?: stringResource("unknown_kitchen"),
                fontSize = adaptiveSp(15), fontWeight = FontWeight.SemiBold)
            Text("#${order.orderNumber}", fontSize = adaptiveSp(13), color = BrandOrange)
            Text("${date.time}  ${date.date}", fontSize = adaptiveSp(12), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
            StatusChip(order.status)
            Text("${order.totalPrice.formatWithCommas()} ${stringResource("currency")}",
                fontSize = adaptiveSp(13), fontWeight = FontWeight.Bold)
            // Status 11 is the code that orderStatusKey labels status_pending_modification. Only
            // for that code does an extra line appear under the price.
            if (order.status == 11) {
                Text(stringResource("pending_modification_approval"), fontSize = adaptiveSp(11), color = BrandOrange)
            }
        }
    }
}

@Composable
internal fun StatusChip(status: Int) {
    // The label comes from orderStatusKey, so any code it does not list shows the status_unknown
    // text in the same chip style.
    Text(
        stringResource(orderStatusKey(status)),
        fontSize = adaptiveSp(12),
        color = BrandOrange,
        modifier = Modifier.background(BrandOrange.copy(alpha = 0.1f), RoundedCornerShape(12.dp))
            .padding(horizontal = 10.dp, vertical = 4.dp)
    )
}

/** The label key of an order status (8, 9 and 10 as the labels list them). */
internal fun orderStatusKey(status: Int) = when (status) {
    // Each code appears once, so the order of the branches does not change the result. Codes that
    // are not listed, such as 0 or 5, fall through to status_unknown.
    1 -> "status_pending"
    4 -> "status_preparing"
    8 -> "status_ready_pickup"
    9 -> "status_driver_at_kitchen"
    6 -> "status_out_delivery"
    10 -> "status_driver_arrived"
    3 -> "status_delivered"
    2 -> "status_rejected"
    7 -> "status_canceled"
    11 -> "status_pending_modification"
    else -> "status_unknown"
}
