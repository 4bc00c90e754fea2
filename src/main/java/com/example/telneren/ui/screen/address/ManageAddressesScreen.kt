/*
 * Builds the saved-address management screen and its row card. ManageAddressesScreen loads the
 * list on first composition, collects the list, loading, deleting and error flows, and keeps one
 * local state: the address waiting for delete confirmation. That state both opens the confirm
 * dialog and carries the address to delete. Rows come from addressItemContent, which gets the
 * state holder so a row's delete button can set it. Confirming calls deleteClientAddress with the
 * objectId and clears the state. ManageAddressItem draws one card and sends card taps and the edit
 * icon to the same edit callback.
 */
package com.example.telneren.ui.screen.address

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ArrowForward
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.Work
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.telneren.data.models.Address
import com.example.telneren.ui.components.EmptyState
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.viewmodel.AddressViewModel

/**
 * Private to this file, and used for the spinner, icons, default border and badge.
 */
private val BrandOrange = Color(0xFFFE5E1E)

/**
 * The saved addresses: each row opens the edit screen or asks to delete; the button adds a new one.
 */
@Composable
fun ManageAddressesScreen(
    viewModel: AddressViewModel,
    onBack: () -> Unit,
    onAddNew: () -> Unit,
    onEditAddress: (Address) -> Unit
) {
    val addresses by viewModel.addressList.collectAsState()
    val isLoading by viewModel.isLoadingAddresses.collectAsState()
    val isDeleting by viewModel.isDeletingAddress.collectAsState()
    val error by viewModel.error.collectAsState()
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // Holds the address waiting for the user's confirmation; null means no dialog.
    val addressToDelete = remember { mutableStateOf<Address?>(null) }

    // Keyed on Unit, so the fetch runs once each time the screen enters composition and not on
    // later recompositions.
    LaunchedEffect(Unit) { viewModel.getMyAddressList() }

    // The dialog is composed whenever the state is non-null. Dismiss, cancel and confirm all set
    // it back to null, which removes the dialog.
    addressToDelete.value?.let { address ->
        AlertDialog(
            onDismissRequest = { addressToDelete.value = null },
            title = { Text(stringResource("delete_address_title")) },
            text = { Text(stringResource("delete_address_message").replace("{name}", address.addressName.ifEmpty { address.address })) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteClientAddress(address.objectId)
                    addressToDelete.value = null
                }) { Text(stringResource("delete"), color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = {
                TextButton(onClick = { addressToDelete.value = null }) { Text(stringResource("cancel")) }
            }
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The title is centred in the Box on its own, so it stays centred whatever width the back
        // button takes.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 14.dp)
        ) {
            // CenterStart follows the layout direction, so in right-to-left layouts the back
            // button sits on the right.
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(
                    if (isRtl) Icons.Outlined.ArrowForward else Icons.Outlined.ArrowBack,
                    null,
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
            Text(
                text = stringResource("my_addresses"),
                fontSize = adaptiveSp(18),
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // weight(1f) makes the body fill the space between the header and the bottom error text
        // and button, which keeps the button at the bottom.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            when {
                // The spinner shows only when nothing is loaded yet. A refresh with addresses
                // already present keeps the list visible.
                isLoading && addresses.isEmpty() ->
                    CircularProgressIndicator(color = BrandOrange, modifier = Modifier.align(Alignment.Center))
                // The arguments are passed by position: title, subtitle, modifier, icon.
                addresses.isEmpty() -> EmptyState(
                    stringResource("no_addresses_title"), stringResource("no_addresses_subtitle"),
                    Modifier.align(Alignment.Center), Icons.Outlined.LocationOn
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The state holder itself is passed, not its value, so a row can write the
                    // address to delete into it.
                    addressItemContent(addresses, onEditAddress, addressToDelete)
                }
            }
        }

        // Shown in every body state, including under a full list, directly above the add button.
        error?.let {
            Text(
                resolveUiText(it),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.error,
                fontSize = adaptiveSp(13),
                textAlign = TextAlign.Center
            )
        }
        // Disabled only while a delete is running; loading the list leaves it enabled.
        PrimaryButton(
            text = stringResource("add_new_address"),
            onClick = onAddNew,
            modifier = Modifier.fillMaxWidth().padding(16.dp).height(52.dp),
            enabled = !isDeleting
        )
    }
}

/**
 * One saved address: its type icon, name, default badge, address line and the edit and delete
 * buttons.
 */
@Composable
fun ManageAddressItem(
    address: Address,
    onEditAddress: () -> Unit,
    onDeleteAddress: () -> Unit
) {
    // Only "home" and "work" get their own icon; every other type shows the location pin.
    val icon = when (address.type) {
        "home" -> Icons.Outlined.Home
        "work" -> Icons.Outlined.Work
        else -> Icons.Outlined.LocationOn
    }
    // Tapping anywhere on the card calls the same edit callback as the edit icon.
    Surface(
        onClick = onEditAddress,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, if (address.isDefult) BrandOrange else MaterialTheme.colorScheme.outlineVariant)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, null, Modifier.size(24.dp), tint = BrandOrange)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // An empty name builds a label key from the type, so "home" looks up
                    // "address_home". Every type value is turned into a key this way.
                    Text(
                        address.addressName.ifEmpty { stringResource("address_${address.type}") },
                        fontSize = adaptiveSp(15),
                        fontWeight = FontWeight.Bold
                    )
                    // The badge, and the gap before it, appear only for the default address.
                    if (address.isDefult) {
                        Spacer(Modifier.width(8.dp))
                        Text(
                            stringResource("default_label"),
                            modifier = Modifier
                                .background(BrandOrange.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                            color = BrandOrange,
                            fontSize = adaptiveSp(11)
                        )
                    }
                }
                Text(address.address, fontSize = adaptiveSp(12), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            IconButton(onClick = onEditAddress) {
                // Unlike the decorative type icon, both action icons carry a content description.
                Icon(Icons.Outlined.Edit, stringResource("edit"), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // It only calls onDeleteAddress; any confirmation or removal is up to the caller.
            IconButton(onClick = onDeleteAddress) {
                Icon(Icons.Outlined.Delete, stringResource("delete"), tint = MaterialTheme.colorScheme.error)
            }
        }
    }
}
