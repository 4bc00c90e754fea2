/*
 * Shows the checkout's address choice as a bottom sheet. On entry it starts a load of the user's
 * addresses and observes the view model's list and loading flag as Compose state. It forwards the
 * dismiss, add-new and select events straight to the caller.
 */
package com.example.telneren.ui.screen.checkout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

import com.example.telneren.data.models.Address
import com.example.telneren.ui.components.address.AddressSelectionBottomSheet
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.viewmodel.AddressViewModel

@Composable
internal fun AddressPickerSheet(
    addressViewModel: AddressViewModel,
    selectedAddress: Address?,
    onSelect: (Address) -> Unit,
    onDismiss: () -> Unit,
    onAddNewAddress: () -> Unit
) {
    // Collecting as state recomposes the sheet whenever the view model publishes a new list, so
    // the result of the fetch below appears without further wiring.
    val addresses by addressViewModel.addressList.collectAsState()
    val isLoading by addressViewModel.isLoadingList.collectAsState()

    // Fetch the address list when the sheet enters composition
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once per entry into composition, not on every recomposition.
        addressViewModel.getMyAddressList()
    }

    AddressSelectionBottomSheet(
        addresses = addresses,
        isLoading = isLoading,
        titleText = stringResource("delivery_location"),
        addNewAddressText = stringResource("add_new_address"),
        onDismiss = onDismiss,
        onAddNewAddress = onAddNewAddress,
        onSelectAddress = onSelect,
        isDefault = { addr -> selectedAddress?.objectId == addr.objectId }
    )
}
