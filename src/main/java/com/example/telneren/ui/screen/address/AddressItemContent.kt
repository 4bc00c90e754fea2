/*
 * Adds one ManageAddressItem row per address to a lazy list and gives each row remembered edit and
 * delete actions. Delete only records the address in the shared state for the caller to act on.
 */
package com.example.telneren.ui.screen.address

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.telneren.data.models.Address

internal fun LazyListScope.addressItemContent(
    items: List<Address>,
    onEditAddress: (Address) -> Unit,
    addressToDelete: MutableState<Address?>
) {
    items(items) { address ->
        val onEdit = remember(onEditAddress, address) {
            OnEditAddressAction(
                onEditAddress = onEditAddress,
                address = address
            )
        }
        val onDelete = remember(address) {
            DeleteAddressAction(
                address = address,
                addressToDelete = addressToDelete
            )
        }

        ManageAddressItem(
            address = address,
            onEditAddress = onEdit,
            onDeleteAddress = onDelete
        )
    }
}
