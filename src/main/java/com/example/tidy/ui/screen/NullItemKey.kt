/*
 * A content-type or key function that returns null for every item.
 */
package com.example.tidy.ui.screen

internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
