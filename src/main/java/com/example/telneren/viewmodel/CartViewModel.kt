/*
 * Keeps an in-memory cart that mirrors a persisted data store and recomputes subtotal and total
 * whenever the item list changes. Data-store emissions and local edits both write _cartItems and
 * call recalculate. Local edits go through persistCart, which updates state first and then saves
 * under a mutex. An item whose kitchen differs from the first cart item's kitchen waits in
 * pendingItem, with the conflict flag raised, until confirmNewCart or dismissKitchenConflict runs.
 * Settings load once at startup and feed the delivery-fee helper.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.local.ICartDataStore
import com.example.telneren.data.models.AppSettings
import com.example.telneren.data.models.CartItem
import com.example.telneren.data.models.ExtraOption
import com.example.telneren.data.models.OrderDetail
import com.example.telneren.data.repository.SettingsRepository
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

const val IS_COMMISSION_ENABLED = false

class CartViewModel(
    private val dataStore: ICartDataStore,
    private val settingsRepository: SettingsRepository
) {

    private val scope = CoroutineScope(Dispatchers.Default)
    private val saveLock = Mutex()

    // Cart items mirrored from the data store
    private val _cartItems = MutableStateFlow<List<CartItem>>(emptyList())
    val cartItems: StateFlow<List<CartItem>> = _cartItems

    private val _settings = MutableStateFlow(AppSettings())
    val settings: StateFlow<AppSettings> = _settings

    // Kitchen-conflict dialog state
    private val _showKitchenConflict = MutableStateFlow(false)
    val showKitchenConflict: StateFlow<Boolean> = _showKitchenConflict
    /**
     * Holds at most one item awaiting the user's choice, so a second conflicting add overwrites
     * the first.
     */
    private var pendingItem: CartItem? = null

    // Derived checkout calculations
    private val _subtotal = MutableStateFlow(0.0)
    val subtotal: StateFlow<Double> = _subtotal

    private val _total = MutableStateFlow(0.0)
    val total: StateFlow<Double> = _total

    /**
     * Total always equals subtotal, because no fee or commission is added. For example, rows with
     * totalPrice 12.5 and 7.5 give 20.0 for both.
     */
    private fun recalculate(items: List<CartItem>) {
        val sub = items.sumOf { it.totalPrice }
        _subtotal.value = sub
        _total.value = sub
    }

    init {
        // Keep local state in sync with the persisted cart
        dataStore.cartItemsFlow
            .onEach { savedItems ->
                _cartItems.value = savedItems
                recalculate(savedItems)
            }
            .launchIn(scope)

        scope.launch {
            // The settings are replaced only on success, so a failed load leaves the AppSettings()
            // defaults in place.
            settingsRepository.getSettings().onSuccess { data ->
                _settings.value = data.toAppSettings()
                recalculate(_cartItems.value)
            }
        }
    }

    // ---------------- Public interaction methods ----------------

    /** Adds an item, or asks for confirmation when it comes from a different kitchen. */
    fun addToCart(item: CartItem) {
        // An empty cart gives null here, so any item is accepted. The cart's kitchen is read from
        // its first row only.
        val currentKitchenId = _cartItems.value.firstOrNull()?.kitchenId
        if (currentKitchenId != null && currentKitchenId != item.kitchenId) {
            // Item from another kitchen: hold it until the user confirms
            pendingItem = item
            _showKitchenConflict.value = true
        } else {
            saveItem(item)
        }
    }

    private fun findExistingItem(item: CartItem): CartItem? {
        // Rows match on meal, notes and the sorted list of extra ids, so extras [b, a] and [a, b]
        // merge, but [a, a] and [a] do not.
        val itemExtraIds = item.selectedExtras.map { it.objectId }.sorted()
        return _cartItems.value.find { cartItem ->
            cartItem.mealId == item.mealId &&
                    cartItem.selectedExtras.map { e -> e.objectId }.sorted() == itemExtraIds &&
                    cartItem.notes == item.notes
        }
    }

    @OptIn(kotlin.uuid.ExperimentalUuidApi::class)
    private fun saveItem(item: CartItem) {
        // A match raises the existing row's quantity by exactly one. Adding a matching item with
        // quantity 3 to a row of 2 gives 3, not 5.
        val existing = findExistingItem(item)
        if (existing != null) {
            // Already added, merge. Increase quantity.
            increaseQuantity(existing.id)
        } else {
            // Brand new item, append.
            val newCart = _cartItems.value + item.copy(id = Uuid.random().toString())
            persistCart(newCart)
        }
    }

    /** Updates the local cart state and saves it to the data store. */
    private fun persistCart(items: List<CartItem>) {
        // Local state changes before the asynchronous save, so readers see the new cart at once.
        // The data-store flow later emits the saved list again. Saves queue on the lock from the
        // caller's thread, so they land in call order and an older list never lands last.
        _cartItems.value = items
        recalculate(items)
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            saveLock.withLock { dataStore.saveCartItems(items) }
        }
    }

    fun confirmNewCart() {
        val item = pendingItem ?: return
        scope.launch {
            // Clearing the store and then the local list leaves findExistingItem nothing to match,
            // so the pending item becomes the only row. The dialog flag drops only after that.
            dataStore.clearCart()
            _cartItems.value = emptyList()
            saveItem(item)
            pendingItem = null
            _showKitchenConflict.value = false
        }
    }

    fun dismissKitchenConflict() {
        pendingItem = null
        _showKitchenConflict.value = false
    }

    /**
     * An unknown id leaves the list unchanged, but it is still saved. The quantity is stored as
     * given, including zero.
     */
    fun updateItem(itemId: String, quantity: Int, selectedExtras: List<ExtraOption>, notes: String) {
        val current = _cartItems.value.map { item ->
            if (item.id == itemId) {
                item.copy(quantity = quantity, selectedExtras = selectedExtras, notes = notes)
            } else item
        }
        persistCart(current)
    }

    fun removeItem(itemId: String) {
        persistCart(_cartItems.value.filter { it.id != itemId })
    }

    fun increaseQuantity(itemId: String) {
        val current = _cartItems.value.map { item ->
            if (item.id == itemId) item.copy(quantity = item.quantity + 1) else item
        }
        persistCart(current)
    }

    fun decreaseQuantity(itemId: String) {
        // A row at quantity 1 or less is removed instead of decremented. For example, 3 becomes 2,
        // and 1 drops the row.
        val current = _cartItems.value.mapNotNull { item ->
            if (item.id == itemId) {
                if (item.quantity <= 1) null else item.copy(quantity = item.quantity - 1)
            } else item
        }
        persistCart(current)
    }

    fun clearCart() {
        // The store is cleared first. Readers keep seeing the old cart and totals until that call
        // returns.
        scope.launch {
            dataStore.clearCart()
            _cartItems.value = emptyList()
            recalculate(emptyList())
        }
    }

    // ---------------- Helpers ----------------

    /** Commission is currently disabled and always 0.0. */
    fun calculateCommission(): Double {
        return 0.0
    }

    fun calculateDeliveryFee(): Double {
        val s = _settings.value
        // Base fee 5 with bounds 3..10 gives 5, and base 12 gives 10. coerceIn throws
        // IllegalArgumentException if the minimum exceeds the maximum.
        return s.deliveryBaseFee.coerceIn(s.minDeliveryFee, s.maxDeliveryFee)
    }

    /**
     * Both kitchen getters read the first row and fall back to an empty string when the cart is
     * empty.
     */
    val currentKitchenName: String get() = _cartItems.value.firstOrNull()?.kitchenName ?: ""
    val currentKitchenId: String get() = _cartItems.value.firstOrNull()?.kitchenId ?: ""
    /**
     * Counts units, not rows. Rows with quantities 2 and 3 give 5.
     */
    fun getItemCount(): Int = _cartItems.value.sumOf { it.quantity }

    /** Re-adds past order items to current cart context. Removes cart contents on Kitchen mismatch */
    @OptIn(kotlin.uuid.ExperimentalUuidApi::class)
    fun reorder(order: OrderDetail) {
        // An order without a kitchen leaves the cart untouched.
        val kitchen = order.kitchenId ?: return
        val kitchenId = kitchen.objectId
        val kitchenName = kitchen.name

        // Each order line becomes a new row with a fresh id. Quantity falls back to count when it
        // is 0 or less, and extras get a blank id. Rows are appended without saveItem's merge
        // check.
        val newItems = order.items.map { orderItem ->
            CartItem(
                id = Uuid.random().toString(),
                mealId = orderItem.mealId?.objectId ?: "",
                mealName = orderItem.resolvedName,
                basePrice = orderItem.price,
                quantity = if (orderItem.quantity > 0) orderItem.quantity else orderItem.count,
                selectedExtras = orderItem.extras.map { e -> ExtraOption("", e.name, e.price) },
                kitchenId = kitchenId,
                kitchenName = kitchenName
            )
        }

        val currentKitchenId = _cartItems.value.firstOrNull()?.kitchenId
        // A different kitchen replaces the cart directly, with no conflict dialog. The store is
        // cleared before the new rows are persisted.
        if (currentKitchenId != null && currentKitchenId != kitchenId) {
            // Wipe & replace kitchen contexts
            scope.launch {
                dataStore.clearCart()
                _cartItems.value = emptyList()
                persistCart(newItems)
            }
        } else {
            persistCart(_cartItems.value + newItems)
        }
    }
}
