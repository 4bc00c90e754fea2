/*
 * Renders the checkout's order-type choice and a delivery-fee status line as stateless Compose
 * pieces. OrderTypeSection keeps no selection of its own. The caller passes in the current type
 * string, receives the tapped literal through onTypeSelected, and recomposes with the new value.
 * DeliveryFeeRow likewise only shows the loading, fee and error values it is given, picking one of
 * them by a fixed priority.
 */
package com.example.telneren.ui.screen.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeliveryDining
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.telneren.data.models.DeliveryFeeData
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp

@Composable
fun OrderTypeSection(
    orderType: String,
    onTypeSelected: (String) -> Unit
) {
    SectionLabel(stringResource("order_type"))

    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Both buttons get weight 1f, so they split the row's width equally after the 12dp gap. A
        // button is highlighted only on an exact match with "delivery" or "pickup", so any other
        // orderType, including an empty one, leaves both unselected.
        OrderTypeButton(
            stringResource("delivery"),
            Icons.Filled.DeliveryDining,
            orderType == "delivery",
            Modifier.weight(1f)
        ) { onTypeSelected("delivery") }

        OrderTypeButton(
            stringResource("pickup"),
            Icons.Filled.Storefront,
            orderType == "pickup",
            Modifier.weight(1f)
        ) { onTypeSelected("pickup") }
    }
}
@Composable
fun DeliveryFeeRow(
    isLoading: Boolean,
    feeData: com.example.telneren.data.models.DeliveryFeeData?,
    errorMessage: String?,
    hasAddress: Boolean
) {
    // Without an address nothing is drawn, whatever the loading, fee or error values hold.
    if (!hasAddress) return

    // Branches are checked in order, so loading hides a stale fee or error, and a present fee
    // hides an error. When all three are absent, the row renders nothing.
    when {
        isLoading -> {
            // Arrangement.End packs the children toward the row's trailing side, so the text sits
            // just before the spinner at that edge.
            Row(
                Modifier.fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This label and the fee label below are literal text rather than stringResource
                // lookups, so they stay the same whatever language the other strings use.
                Text(
                    "جاري حساب رسوم التوصيل...",
                    color    = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = adaptiveSp(13)
                )
                Spacer(Modifier.width(10.dp))
                CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp, color = brandOrange)
            }
        }

        feeData != null -> {
            Row(
                Modifier.fillMaxWidth()
                    .background(brandOrange.copy(alpha = 0.06f), RoundedCornerShape(12.dp))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "(${feeData.distance} ${feeData.distanceUnit})",
                    color    = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = adaptiveSp(12)
                )
                Spacer(Modifier.width(8.dp))
                // toInt() drops the fractional part rather than rounding, so a fee of 12.9 shows
                // as 12 followed by the currency label.
                Text(
                    "${feeData.estimatedDeliveryFee.toInt()} ${stringResource("currency")}",
                    color      = brandOrange,
                    fontSize   = adaptiveSp(14),
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    "رسوم التوصيل",
                    color    = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = adaptiveSp(13)
                )
            }
        }

        errorMessage != null -> {
            // The error string is shown as given, end-aligned to match the fee rows above it.
            Text(
                text      = errorMessage,
                modifier  = Modifier.fillMaxWidth(),
                color     = MaterialTheme.colorScheme.error,
                fontSize  = adaptiveSp(12),
                textAlign = TextAlign.End
            )
        }
    }
}
