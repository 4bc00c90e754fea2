package com.example.telneren.ui.components.address

// Resolves the list key for the item at a given index
private class KeyedItemLookup(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        // An index outside the list throws here. The key receives both the index and the item.
        val item = items[index]

        return key(index, item)
    }
}
