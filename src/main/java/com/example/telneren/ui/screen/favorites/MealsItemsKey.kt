/*
 * Maps a list index to a key by applying the key function to that item.
 */
package com.example.telneren.ui.screen.favorites

class MealsItemsKey(
    val key: Function1<Any?, Any>,
    val items: List<*>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items.get(index))
}
