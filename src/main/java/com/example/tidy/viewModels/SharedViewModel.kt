/*
 * Wraps TaskService for the task screens. tasks is an eagerly started StateFlow over the service's
 * flow, starting as an empty list, so readers always get the latest value it emitted. The edit
 * target and the add screen's switches are fields that startAdd and startEdit set before
 * navigation. Done toggles and deletions run in viewModelScope as ordered steps: first the task
 * itself, then its ancestors or children, and last the block status of the tasks it was blocking,
 * which that final step reads back from the service.
 */
package com.example.tidy.viewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.tidy.TaskService
import com.valbedex.sqldelight.Task
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The task list and its actions, shared by the home, search and add screens. */
class SharedViewModel(private val taskService: TaskService) : ViewModel() {
    val tasks: StateFlow<List<Task>> =
        taskService.getAllFlow().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Ids of expanded cards; every toggle assigns a whole new set, so Compose sees the change and
     * redraws.
     */
    var expandList by mutableStateOf(emptySet<Long>())
        private set

    /** The task that the add screen opens with; null for a new task. */
    var taskToEdit: Task? = null
        private set
    val createMore = mutableStateOf(false)
    val showBottomButtons = mutableStateOf(true)

    fun startAdd() {
        taskToEdit = null
        showBottomButtons.value = true
    }

    fun startEdit(task: Task) {
        taskToEdit = task
        showBottomButtons.value = false
    }

    fun toggleExpandStatus(id: Long) {
        // An id present in the set is removed and an absent one is added, so an id can never be in
        // the set twice.
        expandList = if (id in expandList) expandList - id else expandList + id
    }

    /**
     * Toggles done; each ancestor is then done exactly when all its children are, and each task
     * that this one blocks stays blocked while any of its blockers is not done.
     */
    fun toggleDoneStatus(id: Long) = viewModelScope.launch {
        val task = taskService.getTask(id)
        // saveTask reschedules a repeat-after-done task once it is done
        if (task.repeatAfterDone && !task.done) taskService.saveTask(task.copy(done = true))
        else taskService.updateDoneStatus(!task.done, id)
        // Walks up one level per pass; for a chain A > B > C, toggling C first recomputes B from
        // its children and then A from its children, so finishing B can also finish A.
        var parent = taskService.getParentId(id)
        while (parent != null) {
            taskService.updateDoneStatus(taskService.areAllChildrenDone(parent), parent)
            parent = taskService.getParentId(parent)
        }
        // Blocked tasks are looked up after all the writes above, so their recomputed status reads
        // the new done values.
        refreshBlockStatus(taskService.getBlockedTasks(id).map { it.id })
    }

    private suspend fun refreshBlockStatus(ids: List<Long>) {
        // Loads every task once and keeps those named in ids; each one's status becomes true while
        // any of its blockers is not done.
        taskService.taskGetAll().filter { it.id in ids }.forEach { task ->
            taskService.updateTask(task.copy(blockStatus = taskService.getBlockedByTasks(task.id).any { !it.done }))
        }
    }

    /**
     * Deletes the task and its subtree; without [deleteIncomplete] its unfinished subtasks move up to
     * its parent first.
     */
    fun deleteTask(id: Long, deleteIncomplete: Boolean) = viewModelScope.launch {
        val task = taskService.getTask(id)
        // Read before the delete, while the links to the blocked tasks still exist.
        val blocked = taskService.getBlockedTasks(id).map { it.id }
        if (!deleteIncomplete) {
            // Only direct unfinished children move up, carrying their own subtrees with them; done
            // children stay put and are deleted along with the task.
            taskService.taskGetAll().filter { it.parentId == id && !it.done }
                .forEach { taskService.updateTask(it.copy(parentId = task.parentId)) }
        }
        taskService.deleteTask(id)
        refreshBlockStatus(blocked)
    }

    /** Hides the task and its subtree until resetSkippedTasks or its next occurrence. */
    fun skipTask(task: Task) = viewModelScope.launch { taskService.updateTaskAndDescendantsHideStatus(task.id, true) }

    fun resetSkippedTasks() = viewModelScope.launch { taskService.resetSkippedTasks() }

    /** Makes a subtask a top-level task at once. */
    fun removeParent(task: Task) = viewModelScope.launch { taskService.saveTask(task.copy(parentId = null)) }

    suspend fun saveTask(task: Task): Long = taskService.saveTask(task)

    suspend fun getBlockedByTasks(id: Long): List<Task> = taskService.getBlockedByTasks(id)

    suspend fun deleteAllBlocks(taskId: Long) = taskService.deleteAllBlocks(taskId)

    suspend fun blockTask(taskId: Long, blockedById: Long) = taskService.blockTask(taskId, blockedById)
}
