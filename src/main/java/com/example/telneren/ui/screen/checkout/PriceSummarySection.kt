/*
 * Renders the checkout price breakdown: order value, an optional discount, a delivery fee only for
 * delivery orders, and a total below a divider. Amounts come from the view model, while coupon and
 * fee-loading state are collected as Compose state so the section recomposes when they change.
 * Each amount shows as a comma-grouped whole number followed by the localized currency string.
 */
package com.example.telneren.ui.screen.checkout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.viewmodel.CheckoutViewModel

import java.util.Locale

/**
 * toInt drops any fraction before formatting, so 1234.75 shows as "1,234"; Locale.ENGLISH keeps
 * the comma separator on every device locale.
 */
fun Number.formatWithCommas(): String {
    return String.format(Locale.ENGLISH, "%,d", toInt())
}

@Composable
fun PriceSummarySection(viewModel: CheckoutViewModel,orderType: String) {
    val subtotal = viewModel.subtotal
    val deliveryFee = viewModel.deliveryFee
    val couponState = viewModel.couponData.collectAsState()
    // No coupon counts as a zero discount, which also hides the discount row.
    val discount = couponState.value?.discountAmount ?: 0.0
    // The flag passed here is true only when orderType is exactly "delivery"; the same string
    // check decides whether the fee row is shown below.
    val total = viewModel.getTotal(orderType == "delivery")
    val loading = viewModel.isDeliveryFeeLoading.collectAsState()
    Column(
       verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        PriceRow(stringResource("cart_order_value"), "${subtotal.formatWithCommas()} ${stringResource("currency")}")
        // Only a positive discount gets a row, and it is prefixed with a minus sign.
        if (discount > 0) {
            PriceRow(
                stringResource("discount"),
                "-${discount.formatWithCommas()} ${stringResource("currency")}",
                valueColor = successGreen
            )
        }
        if(orderType == "delivery") {
            // While the fee is loading, a small spinner and the label replace the amount row.
            if (loading.value) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(14.dp),
                        color = brandOrange,
                        strokeWidth = 2.dp,
                    )
                    Text(
                        text = stringResource("delivery_fee"),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = adaptiveSp(14),
                    )
                }
            } else {

                PriceRow(
                    stringResource("delivery_fee"),
                    "${deliveryFee.formatWithCommas()} ${stringResource("currency")}"
                )
            }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
        // The total is read from getTotal, not summed here from the rows above.
        PriceRow(
            stringResource("total"),
            "${total.formatWithCommas()} ${stringResource("currency")}",
            isTotal = true
        )
    }
}
