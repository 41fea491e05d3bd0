/*
 * Click callback that opens the delete dialog and marks a subtask for removal.
 */
package com.example.tidy.ui.screen

import androidx.compose.runtime.MutableState
import com.valbedex.sqldelight.Task

internal class RemoveSubTaskClick(
    private val task: Task,
    private val showDeleteDialog: MutableState<Boolean>,
    private val subTaskForRemove: MutableState<Task?>,
) : (Task) -> Unit {
    /**
     * Ignores the clicked argument and stores the task given at construction instead.
     */
    override fun invoke(it: Task) {
        showDeleteDialog.value = true
        subTaskForRemove.value = task
    }
}
