/*
 * Shows the user's saved addresses in a selection sheet backed by AddressViewModel, and loads the
 * list once when the sheet enters composition. Choosing an address asks the view model to make it
 * the default and then closes the sheet. Adding a new address closes the sheet first and then
 * hands off to the caller.
 */
package com.example.telneren.ui.components.address

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.viewmodel.AddressViewModel

@Composable
fun AddressBottomSheet(
    viewModel: AddressViewModel,
    onDismiss: () -> Unit,
    onAddNewAddress: () -> Unit = {},
) {
    val addressList  by viewModel.addressList.collectAsState()
    val isLoadingList by viewModel.isLoadingList.collectAsState()
    // This value is negated into enableClick below, so selection is turned off while a
    // default-address update is running.
    val isSettingDefault by viewModel.isSettingDefault.collectAsState()
    val deliveryLocation = stringResource("delivery_location")
    val addNewAddress    = stringResource("add_new_address")

    // Charger la liste à l'ouverture
    LaunchedEffect(Unit) {
        viewModel.getMyAddressList()
    }

    AddressSelectionBottomSheet(
        addresses       = addressList,
        isLoading       = isLoadingList,
        titleText       = deliveryLocation,
        addNewAddressText = addNewAddress,
        onDismiss       = onDismiss,
        onAddNewAddress = { onDismiss(); onAddNewAddress() },
        onSelectAddress = { address ->
            viewModel.setMyDefaultAddress(address.objectId)
            onDismiss()
        },
        isDefault       = { it.isDefult },
        enableClick     = !isSettingDefault,
    )
}
