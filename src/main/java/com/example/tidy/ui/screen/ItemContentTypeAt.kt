/*
 * Adapts a per-item content-type lambda into an index-based lookup over items.
 */
package com.example.tidy.ui.screen

internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int) = contentType(items[index])
}
