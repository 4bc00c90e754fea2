/*
 * Edit handler that passes its fixed address to the given callback when invoked, taking no
 * arguments itself.
 */
package com.example.telneren.ui.screen.address

import com.example.telneren.data.models.Address

internal class OnEditAddressAction(
    private val onEditAddress: Function1<Address, Unit>,
    private val address: Address
) : () -> Unit {
    override fun invoke() {
        onEditAddress(address)
    }
}
