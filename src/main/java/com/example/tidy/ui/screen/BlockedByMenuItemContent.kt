/*
 * Renders one row of the blocked-by list: the task card with its children, plus a close button
 * that asks to remove that task.
 */
package com.example.tidy.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.tidy.ui.component.taskComponents.TaskCard
import com.example.tidy.ui.component.taskComponents.TaskIconAction
import com.valbedex.sqldelight.Task

class BlockedByMenuItemContent(
    private val items: List<Task>,
    private val getChildren: (id: Long) -> List<Task>,
    private val showDeleteDialog: MutableState<Boolean>,
    private val taskToRemove: MutableState<Task?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must be within items, or the lookup throws.
        val task = items[index]
        val action = listOf(
            TaskIconAction(
                icon = Icons.Default.Close,
                contentDescription = "Remove Task",
                onClick = remember(task) {
                    AddTaskRemoveHandler(task, showDeleteDialog, taskToRemove)
                }
            )
        )
        TaskCard(task, getChildren(task.id), trailingIconButtons = action)
    }
}
