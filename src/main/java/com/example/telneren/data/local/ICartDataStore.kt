/*
 * Declares cart storage as an observable stored list plus suspending save and clear operations.
 */
package com.example.telneren.data.local

import com.example.telneren.data.models.CartItem
import kotlinx.coroutines.flow.Flow

interface ICartDataStore {
    val cartItemsFlow: Flow<List<CartItem>>
    suspend fun saveCartItems(items: List<CartItem>)
    suspend fun clearCart()
}
