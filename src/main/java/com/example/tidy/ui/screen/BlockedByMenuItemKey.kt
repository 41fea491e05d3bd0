/*
 * Maps a list index to its task, then to that task's key.
 */
package com.example.tidy.ui.screen

import com.valbedex.sqldelight.Task

class BlockedByMenuItemKey(
    private val key: (Task) -> Any,
    private val items: List<Task>
) : Function1<Int, Any?> {
    /**
     * The index must be within items, or the lookup throws.
     */
    operator override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
