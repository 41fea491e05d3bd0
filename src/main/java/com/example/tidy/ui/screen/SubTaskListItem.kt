/*
 * Renders one subtask row of a lazy list by index, drawing a TaskCard with that task's children
 * from getChild and a single trailing close action. The close action writes to showDeleteDialog
 * and subTaskForRemove, state owned by the caller, which shows and handles the delete dialog.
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

internal class SubTaskListItem(
    private val items: List<Task>,
    private val getChild: (Long) -> List<Task>,
    private val showDeleteDialog: MutableState<Boolean>,
    private val subTaskForRemove: MutableState<Task?>,
) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        val task = items[index]
        /**
         * The subtasks in the edit popup have a close symbol that opens
         * the delete dialog for that subtask.
         */
        val rightIcon = Icons.Default.Close
        // Keyed on task so the click handler is rebuilt only when this row's task changes.
        val removeSubTask = remember(task) { RemoveSubTaskClick(task, showDeleteDialog, subTaskForRemove) }
        val rightActions = buildList {
            add(
                TaskIconAction(
                    icon = rightIcon,
                    contentDescription = "Remove Task",
                    onClick = removeSubTask
                )
            )
        }

        // getChild is called again on every recomposition of this row.
        TaskCard(
            task = task,
            children = getChild(task.id),
            trailingIconButtons = rightActions
        )
    }

}
