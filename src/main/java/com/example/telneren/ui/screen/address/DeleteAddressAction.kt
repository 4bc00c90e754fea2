/*
 * Delete handler that only stores its address in the shared state. It removes nothing itself, so
 * the code reading that state decides what happens.
 */
package com.example.telneren.ui.screen.address

import androidx.compose.runtime.MutableState
import com.example.telneren.data.models.Address

internal class DeleteAddressAction(
    private val address: Address,
    private val addressToDelete: MutableState<Address?>
) : () -> Unit {
    override fun invoke() {
        // Marks the address as pending deletion
        addressToDelete.value = address
    }
}
