/*
 * Validates and persists the add-task form, then navigates. The title is checked first. The main
 * task is saved to get its id. Block links are rebuilt from the blocker list, children are
 * re-parented, and then the screen routes onward.
 */
package com.example.tidy.ui.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.example.tidy.Utils
import com.example.tidy.viewModels.SharedViewModel
import com.valbedex.sqldelight.Task
import kotlinx.coroutines.CoroutineScope

internal class AddTaskSaveAction(
    private val taskId: Long,
    private val sharedViewModel: SharedViewModel,
    private val createMoreStatus: State<Boolean>,
    private val navController: NavController,
    private val taskTitle: MutableState<String>,
    private val dueDate: MutableState<Long?>,
    private val dueTime: MutableState<Long?>,
    private val repeatType: MutableState<String>,
    private val repeatDays: MutableState<String>,
    private val description: MutableState<String>,
    private val done: MutableState<Boolean>,
    private val startNow: MutableState<Boolean>,
    private val hide: MutableState<Boolean>,
    private val parentId: MutableState<Long?>,
    private val blockedByTasks: MutableState<List<Task>>,
    private val priority: MutableState<Long>,
    private val frequencyNumber: MutableState<String?>,
    private val endDate: MutableState<Long?>,
    private val repeatAfterDone: MutableState<Boolean>,
    private val taskChildren: MutableState<List<Task>>,
    private val showBottomButtons: MutableState<Boolean>,
    private val showAlertDialog: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // An empty title saves nothing and only raises the alert dialog.
        if (taskTitle.value == "") {
            showAlertDialog.value = true
            return
        }
        
        // This combined value is reused both for dueDateAndTime and for the hide decision below.
        val dueTime1970 = Utils.combineDateAndTimeMillis(dueDate.value, dueTime.value)
        val newTaskId = sharedViewModel.saveTask(
            task = Task(
                id = taskId,
                title = taskTitle.value,
                done = done.value,
                repeatType = repeatType.value,
                repeatDays = repeatDays.value,
                description = description.value,
                hide = if ((!startNow.value) &&
                    ((repeatType.value != "NONE") || (dueTime1970 != null))
                ) {
                    hide.value
                } else {
                    false
                },
                createdAt = System.currentTimeMillis(),
                parentId = parentId.value,
                blockStatus = blockedByTasks.value.any { blockTask ->
                    !blockTask.done
                },
                priority = priority.value,
                dueDateAndTime = dueTime1970,
                frequencyNumber = frequencyNumber.value,
                endDate = endDate.value,
                repeatAfterDone = repeatAfterDone.value,
            )
        )
        // Existing block links for this id are cleared first, so that after an edit only the
        // current blocker list remains linked.
        sharedViewModel.deleteAllBlocks(newTaskId)
        blockedByTasks.value.forEach { task ->
            // Blocking tasks that are not stored yet are saved first to get their id
            val blockerId : Long
            if (task.id == 0L) {
                blockerId = sharedViewModel.saveTask(task)
            } else {
                blockerId = task.id
            }
            sharedViewModel.blockTask(newTaskId, blockerId)
        }
        // Each child is saved again with its parentId set to the id returned for the main task.
        taskChildren.value.forEach { item ->
            sharedViewModel.saveTask(item.copy(parentId = newTaskId))
        }
        // The bottom buttons are shown only when create-more is on.
        showBottomButtons.value = createMoreStatus.value
        if (createMoreStatus.value) {
            // With create-more on, a fresh add_task screen is opened for the next entry.
            navController.navigate("add_task")
        } else {
            navController.navigate("home") {
                // Popping up to and including home, then launching single top, leaves a single
                // home entry instead of stacking another.
                popUpTo("home") { inclusive = true }
                launchSingleTop = true
            }
        }
    }
}
