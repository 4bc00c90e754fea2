/*
 * Persists the shopping cart as one JSON string under a single key in a preferences DataStore
 * named cart_prefs. Saving replaces the whole list and clearing removes the key. The flow decodes
 * the list again on each emission, so collectors see every write.
 */
package com.example.telneren.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.example.telneren.data.models.CartItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The delegate holds one DataStore per file name, and CartDataStore reads and writes through it.
 */
private val Context.dataStore by preferencesDataStore(name = "cart_prefs")

class CartDataStore(private val context: Context) : ICartDataStore {
    // ignoreUnknownKeys lets stored carts that carry extra fields still decode.
    private val json = Json { ignoreUnknownKeys = true }

    companion object {
        private val CART_ITEMS_KEY = stringPreferencesKey("cart_items")
    }

    // A missing or unreadable stored cart is treated as an empty cart.
    override val cartItemsFlow: Flow<List<CartItem>> = context.dataStore.data.map { preferences ->
        val jsonString = preferences[CART_ITEMS_KEY]
        if (jsonString == null) {
            emptyList()
        } else {
            try {
                json.decodeFromString<List<CartItem>>(jsonString)
            } catch (e: Exception) {
                emptyList()
            }
        }
    }

    // Overwrites the stored list entirely; an empty list is stored as "[]" rather than removing
    // the key.
    override suspend fun saveCartItems(items: List<CartItem>) {
        context.dataStore.edit { preferences ->
            preferences[CART_ITEMS_KEY] = json.encodeToString(items)
        }
    }

    // After removal, the flow takes the null branch and emits an empty list.
    override suspend fun clearCart() {
        context.dataStore.edit { preferences ->
            preferences.remove(CART_ITEMS_KEY)
        }
    }
}
