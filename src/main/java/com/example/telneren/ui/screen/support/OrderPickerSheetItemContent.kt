/*
 * Draws one order row in a lazy list and passes the whole OrderSummary to onSelect when the row is
 * tapped. It looks up the order by index, fills the row with a rounded surface background, and
 * places a weighted text column and a fixed-size order label in it.
 */
package com.example.telneren.ui.screen.support

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.telneren.data.models.OrderSummary
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp

/** One selectable order row: kitchen name and date on the left, order number on the right. */
@Composable
fun LazyItemScope.OrderPickerSheetItemContent(
    index: Int,
    items: List<OrderSummary>,
    onSelect: (OrderSummary) -> Unit,
) {
    // An index outside items throws, so the caller must pass an index counted over this same list.
    val order = items[index]
    // The order of the modifiers matters here. Background and clickable come before padding, so
    // the rounded fill and the tap area both cover the row's 16 by 14 dp inner padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.surface,
                RoundedCornerShape(12.dp),
            )
            .clickable { onSelect(order) }
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets this column take whatever width the spacer and order number leave, so a
        // long kitchen name wraps here instead of pushing the number out.
        Column(modifier = Modifier.weight(1f)) {
            // A null kitchenId shows the "unknown_kitchen" string instead of a name.
            Text(
                text = order.kitchenId?.name ?: stringResource("unknown_kitchen"),
                fontSize = adaptiveSp(14),
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                text = formatTicketDate(order.createdAt),
                fontSize = adaptiveSp(12),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // SpaceBetween adds no gap once the weighted column fills the free space, so this keeps a
        // 12 dp gap before the number.
        Spacer(Modifier.width(12.dp))
        // The order number gets a "#" prefix, so an orderNumber of 1042 shows as "#1042".
        Text(
            text = "#${order.orderNumber}",
            fontSize = adaptiveSp(13),
            fontWeight = FontWeight.Bold,
            color = BrandOrange,
        )
    }
}
