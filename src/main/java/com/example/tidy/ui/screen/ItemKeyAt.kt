/*
 * Wraps an item key function as an index-based lookup over items.
 */
package com.example.tidy.ui.screen

internal class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
