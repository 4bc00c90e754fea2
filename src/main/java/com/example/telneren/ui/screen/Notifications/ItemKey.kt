/*
 * Maps a list index to that item's key through the key function.
 */
package com.example.telneren.ui.screen.Notifications

class ItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
