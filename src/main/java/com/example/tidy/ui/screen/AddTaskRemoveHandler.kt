/*
 * Tapping remove opens the delete confirmation and marks for removal the task this handler was
 * built with, not the task passed to invoke.
 */
package com.example.tidy.ui.screen

import androidx.compose.runtime.MutableState
import com.valbedex.sqldelight.Task

internal class AddTaskRemoveHandler(
    private val task: Task,
    private val showDeleteDialog: MutableState<Boolean>,
    private val taskToRemove: MutableState<Task?>
) : Function1<Task, Unit> {
    override operator fun invoke(it: Task) {
        showDeleteDialog.value = true
        taskToRemove.value = task
    }

}
