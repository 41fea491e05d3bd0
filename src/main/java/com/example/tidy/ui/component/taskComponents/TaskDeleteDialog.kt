/*
 * Confirms deleting a task and returns the user's choice about its unfinished subtasks through
 * onDelete. After confirming, the dialog closes itself by calling onDismiss, so callers only need
 * to reset their own flag there.
 */
package com.example.tidy.ui.component.taskComponents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.valbedex.sqldelight.Task

/**
 * Asks before deleting [task]; when it has unfinished subtasks the user may delete them too
 * (onDelete(true)), otherwise they stay.
 */
@Composable
fun TaskDeleteDialog(
    task: Task,
    children: List<Task>,
    onDismiss: () -> Unit,
    onDelete: (Boolean) -> Unit,
) {
    // Starts unchecked, so onDelete gets false unless the user ticks the box.
    var deleteIncomplete by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletonsTaskDeleteDialogKt.titleContent,
        text = {
            Column {
                Text("Delete \"${task.title}\"?")
                // The checkbox only appears when some child is not done. With no children, or all
                // of them done, the value passed on stays false.
                if (children.any { !it.done }) {
                    // The whole row toggles and the checkbox has no handler of its own, so a tap
                    // anywhere on the row flips the choice exactly once.
                    Row(Modifier.toggleable(deleteIncomplete) { deleteIncomplete = it }, verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = deleteIncomplete, onCheckedChange = null)
                        Text("Delete unfinished subtasks too")
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                onDelete(deleteIncomplete)
                onDismiss()
            }, content = ComposableSingletonsTaskDeleteDialogKt.deleteButtonContent)
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsTaskDeleteDialogKt.cancelButtonContent)
        },
    )
}
