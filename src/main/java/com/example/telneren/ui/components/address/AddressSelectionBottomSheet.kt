/*
 * Renders a modal bottom sheet with a title, then one of three bodies: a spinner while loading, a
 * no-addresses message when the list is empty, or a list of rows. An add button follows in every
 * state. Each row is drawn by AddressRow, which takes its highlight from the caller's isDefault
 * predicate and sends taps to onSelectAddress for that address. The sheet keeps no selection state
 * of its own, so what counts as selected, and whether the sheet closes after a pick, is decided by
 * the caller's callbacks.
 */
package com.example.telneren.ui.components.address

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.telneren.R
import com.example.telneren.data.models.Address
import com.example.telneren.ui.utils.stringResource

/**
 * Address list sheet of the home header (default address) and of the checkout (delivery address).
 * [isDefault] marks the highlighted row; row clicks are ignored while [enableClick] is false.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddressSelectionBottomSheet(
    addresses: List<Address>,
    isLoading: Boolean,
    titleText: String,
    addNewAddressText: String,
    onDismiss: () -> Unit,
    onAddNewAddress: () -> Unit,
    onSelectAddress: (Address) -> Unit,
    isDefault: (Address) -> Boolean,
    enableClick: Boolean = true,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(titleText, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // Loading takes priority: while isLoading is true, addresses that are already present
            // are hidden behind the spinner.
            if (isLoading) {
                Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else if (addresses.isEmpty()) {
                Text(stringResource("no_addresses_title"), color = MaterialTheme.colorScheme.onSurfaceVariant)
            } else {
                // weight(1f, fill = false) lets a short list keep its natural height while a long
                // one takes only the space left and scrolls, so the add button below stays on
                // screen.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f, fill = false),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Keying by objectId ties each row to its address across reorders. LazyColumn
                    // throws on duplicate keys, so objectIds must be unique within the list.
                    items(addresses, key = { it.objectId }) { address ->
                        AddressRow(address, isDefault(address), enableClick) { onSelectAddress(address) }
                    }
                }
            }
            // Outside the loading and empty branches, so a new address can be added even while the
            // list is loading.
            OutlinedButton(onClick = onAddNewAddress, modifier = Modifier.fillMaxWidth()) {
                Icon(Icons.Default.Add, contentDescription = null)
                Text(addNewAddressText, modifier = Modifier.padding(start = 8.dp))
            }
        }
    }
}

/**
 * Draws one address card. When selected, the border grows to 2dp in the primary colour and a check
 * icon is added. When enabled is false, taps are ignored but the card looks the same.
 */
@Composable
private fun AddressRow(address: Address, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // Only the exact type strings "home" and "work" get their own icon and label key. Any other
    // value, including an empty one, gets the pin icon and "address_other".
    val (icon, typeKey) = when (address.type) {
        "home" -> R.drawable.ic_home to "address_home"
        "work" -> R.drawable.ic_work to "address_work"
        else -> R.drawable.ic_location_pin to "address_other"
    }
    Surface(
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(
            if (selected) 2.dp else 1.dp,
            if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant
        ),
        modifier = Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick)
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(24.dp))
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                // A blank name, such as one made only of spaces, falls back to the type label, so
                // every card has a first line.
                Text(
                    address.addressName.ifBlank { stringResource(typeKey) },
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The address line is cut off with an ellipsis after two lines, which keeps all
                // cards about the same height.
                Text(
                    address.address,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            if (selected) {
                Icon(Icons.Default.CheckCircle, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
            }
        }
    }
}
