package com.example.telneren.ui.components.address

import com.google.android.libraries.places.api.model.AutocompletePrediction

// Content type for each list item; all items share the same (null) type
private class ItemTypeProvider(private val items: List<AutocompletePrediction>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // The item is unused, but indexing still throws for an index outside the list.
        items[index]

        return null
    }
}
