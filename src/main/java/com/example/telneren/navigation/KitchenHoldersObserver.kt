/*
 * When the observed lifecycle is destroyed, removes this key's holder from the shared map and
 * disposes both its view models; a key that is already absent does nothing.
 */
package com.example.telneren.navigation

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class KitchenHoldersObserver(
    private val kitchenHolders: MutableMap<String, KitchenViewModelHolder>,
    private val holderKey: String
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        kitchenHolders.remove(holderKey)?.let {
            it.detailViewModel.dispose()
            it.mealViewModel.dispose()
        }
    }
}
