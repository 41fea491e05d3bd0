/*
 * Draws one task as a card and, when it has children and its id is in the caller's expanded set,
 * draws those children below it by calling itself once per child, forming an indented tree. The
 * card keeps only one piece of state of its own: whether the delete dialog is open. Expanding,
 * completing, editing, skipping and deleting all go back to the caller through callbacks keyed by
 * task id. getChildren is called for each child row, for the delete dialog and for the sibling
 * lookup.
 */
package com.example.tidy.ui.component.subTaskComponents

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Create
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp

import com.example.tidy.ui.component.taskComponents.TaskCard
import com.example.tidy.ui.component.taskComponents.TaskContextAction
import com.example.tidy.ui.component.taskComponents.TaskDeleteDialog
import com.example.tidy.ui.component.taskComponents.TaskIconAction
import com.valbedex.sqldelight.Task

/**
 * The list holds one Boolean per nesting level below the first. Each is true when the ancestor at
 * that level is not the last of its siblings. It is handed to AddIndentation together with last.
 */
@Composable
fun SubTaskCard(
    task : Task,
    children : List<Task>,
    toggleDoneStatus: (Long)->Unit,
    toggleExpandStatus: (Long)->Unit,
    deleteTask: (Long,Boolean) ->Unit,
    onEdit: (Task)-> Unit,
    onSkip: (Task) -> Unit,
    modifier: Modifier = Modifier,
    expandList: Set<Long>,
    depth : Int= 0,
    last : Boolean = false,
    list : List<Boolean> = emptyList(),
    getChildren: (Long) -> List<Task>,
    hideScheduleBadge: Boolean = false,
    disableContextMenu: Boolean = false,
    ){
    // Remembered per card, so it lasts across recompositions. The Delete action sets it and
    // dismissing the dialog flips it back.
    var showDelete by remember { mutableStateOf(false) }

    // Expansion is never stored here. It changes only when the caller updates expandList in
    // response to toggleExpandStatus.
    val expanded : Boolean = expandList.contains(task.id)
    // Animates the chevron from 0 to 90 degrees on expand and back to 0 on collapse.
    val rotationDegrees by animateFloatAsState(
        targetValue = if (expanded) 90f else 0f,
        label = "iconRotation"
    )

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,

    ) {
        // IntrinsicSize.Min sets the row height to its tallest child's minimum intrinsic height,
        // so the indentation beside the card can fill the card's full height.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Top-level cards at depth 0 get no indentation. Every recursive call passes depth +
            // 1, so all nested cards get it.
            if(depth!=0){
                AddIndentation(
                    last = last,
                    indentationLevels = list
                )
            }
            // When disabled, the card gets no context actions at all, and the flag is passed
            // unchanged to every descendant.
            val contextActions = if (disableContextMenu) {
                emptyList()
            } else {
                buildList {
                    add(
                        TaskContextAction(
                            label = "Edit",
                            icon = Icons.Default.Create,
                            contentDescription = "Edit Task",
                            onClick = { onEdit(task) },
                            color = MaterialTheme.colorScheme.onSecondaryContainer
                        )
                    )

                    // Only a task with no parentId, which is a top-level task, is offered Skip.
                    if (task.parentId == null) {
                        add(
                            TaskContextAction(
                                label = "Skip",
                                icon = Icons.Default.SkipNext,
                                contentDescription = "Skip Task",
                                onClick = { onSkip(task) },
                                color = MaterialTheme.colorScheme.onSecondaryContainer
                            )
                        )
                    }

                    // Delete does not remove anything by itself. It only opens the confirmation
                    // dialog below, and the removal happens in that dialog's onDelete.
                    add(
                        TaskContextAction(
                            label = "Delete",
                            icon = Icons.Default.Delete,
                            contentDescription = "Delete Task",
                            onClick = { showDelete = true },
                            color = MaterialTheme.colorScheme.error
                        )
                    )
                }
            }
            // Tapping a card with children toggles its expansion, and tapping a leaf toggles its
            // done state. The trailing button follows the same split: a rotating chevron for a
            // parent, a checkbox that reflects done for a leaf.
            TaskCard(
                modifier = Modifier.padding(vertical = 1.dp),
                task = task,
                children = children,
                onClick = {if(children.isNotEmpty()) {toggleExpandStatus(task.id)} else {toggleDoneStatus(task.id)}},
                trailingIconButtons = buildList {
                    if (children.isNotEmpty()) {
                        add(
                            TaskIconAction(
                                icon = Icons.Default.ChevronRight,
                                contentDescription = "Expand Subtask",
                                onClick = { toggleExpandStatus(task.id) },
                                modifier = Modifier.rotate(rotationDegrees)
                            )
                        )
                    }else{
                        add(
                            TaskIconAction(
                                icon = if (!task.done) Icons.Default.CheckBoxOutlineBlank else Icons.Default.CheckBox,
                                contentDescription = "",
                                onClick = {toggleDoneStatus(task.id)}
                            )
                        )
                        }
                                     },
                contextMenuOptions = contextActions,
                hideScheduleBadge = hideScheduleBadge
                )
        }
        if (showDelete) {
            // The dialog asks getChildren for the children instead of using the children
            // parameter. Its deleteIncomplete choice is passed to deleteTask along with the task
            // id.
            TaskDeleteDialog(
                task = task,
                children = getChildren(task.id),
                onDismiss = { showDelete = !showDelete },
                onDelete = { deleteIncomplete ->
                    deleteTask(task.id,deleteIncomplete)
                },
            )
        }
        if(children.isNotEmpty() && expanded){
            // A root task has no parentId, so siblings is empty and isLast ends up false. That
            // value is unused, because newList grows only when depth > 0. For example, a depth-1
            // task that is not its parent's last child turns list [] into [true] for its own
            // children.
            val siblings = task.parentId?.let{getChildren(it)}?: emptyList()
            val isLast = (task==siblings.lastOrNull())
            val newList = if(depth>0) list+!isLast else list
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                for(child in children){
                    // Keying by id ties each child's remembered dialog state and animation to that
                    // task, so the state stays with the right task if the children list is
                    // reordered.
                    key(child.id) {
                        // Every nested card hides the schedule badge whatever the caller passed.
                        // last is found by equality with the final child.
                        SubTaskCard(
                            task = child,
                            children = getChildren(child.id),
                            toggleDoneStatus = toggleDoneStatus,
                            toggleExpandStatus = toggleExpandStatus,
                            deleteTask = deleteTask,
                            onEdit = onEdit,
                            onSkip = onSkip,
                            expandList = expandList,
                            depth = depth + 1,
                            last = (child == children.last()),
                            list = newList,
                            getChildren = getChildren,
                            hideScheduleBadge = true,
                            disableContextMenu = disableContextMenu
                        )
                    }
                }
            }
        }
    }
}
