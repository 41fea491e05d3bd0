/*
 * Wraps the generated task queries of AppDatabase in suspend functions that switch to the IO
 * dispatcher, so callers on the main thread can await reads and writes without blocking. Reads
 * return lists or single rows. Writes pass each Task column to the matching query in the order
 * that query declares. getAllFlow is the one live source: it runs the query again after each
 * change to the table. The class, saveTask and deleteTask are open, so they can be overridden.
 */
package com.example.tidy

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.valbedex.sqldelight.BlockedTask
import com.valbedex.sqldelight.Task
import com.yourapp.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Suspend wrappers over TaskQueries; every call runs on the IO dispatcher.
 */
open class DbOperation(db: AppDatabase) {
    /**
     * Every wrapper below sends its SQL through this one generated queries object.
     */
    private val queries = db.taskQueries

    /**
     * Runs a blocking SQLDelight call on Dispatchers.IO and hands its result back to the suspended
     * caller.
     */
    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

    /** Every task, emitted again after each write to Task. */
    fun getAllFlow(): Flow<List<Task>> = queries.getAll().asFlow().mapToList(Dispatchers.IO)

    suspend fun taskGetAll(): List<Task> = io { queries.getAll().executeAsList() }

    /**
     * executeAsOne throws when no row has this id, so callers must pass an id that exists.
     */
    suspend fun getTask(id: Long): Task = io { queries.getTaskById(id).executeAsOne() }

    /** Inserts the task (its id is ignored) and returns the number of rows added. */
    open suspend fun saveTask(task: Task): Long = io {
        with(task) {
            // No id is passed, so the database assigns one; getLastRowInsertId can read it
            // afterwards.
            queries.saveTask(title, done, repeatType, repeatDays, description, hide, createdAt, parentId,
                blockStatus, priority, frequencyNumber, dueDateAndTime, repeatAfterDone, endDate).value
        }
    }

    /**
     * Unlike saveTask, this keeps the task's own id, so other rows whose parentId points at it
     * still match.
     */
    suspend fun saveTaskWithId(task: Task) = io {
        with(task) {
            queries.saveTaskWithId(id, title, done, repeatType, repeatDays, description, hide, createdAt,
                parentId, blockStatus, priority, frequencyNumber, dueDateAndTime, repeatAfterDone, endDate)
        }
    }

    /**
     * createdAt is not passed, so an update never changes it; id comes last as the row to match.
     */
    suspend fun updateTask(task: Task) = io {
        with(task) {
            queries.updateTask(title, done, repeatType, repeatDays, description, hide, parentId, blockStatus,
                priority, frequencyNumber, dueDateAndTime, repeatAfterDone, endDate, id)
        }
    }

    suspend fun getLastRowInsertId(): Long = io { queries.getLastRowInsertId().executeAsOne() }

    open suspend fun deleteTask(id: Long) {
        io { queries.deleteTask(id) }
    }

    suspend fun taskDeleteAll() = io { queries.deleteAllTasks() }

    suspend fun updateDoneStatus(done: Boolean, id: Long) = io { queries.updateDoneStatus(done, id) }

    suspend fun areAllChildrenDone(parentId: Long?): Boolean = io { queries.areAllChildrenDone(parentId).executeAsOne() }

    /**
     * Returns null both when no row has this id and when the task has no parent.
     */
    suspend fun getParentId(id: Long): Long? = io { queries.getParentId(id).executeAsOneOrNull()?.parentId }

    suspend fun getAllDescendants(id: Long?): List<Long> = io { queries.getAllDescendants(id).executeAsList() }

    suspend fun updateTaskAndDescendantsHideStatus(id: Long, hide: Boolean) =
        io { queries.updateTaskAndDescendantsHideStatus(id, hide) }

    suspend fun resetSkippedTasks() = io { queries.resetSkippedTasks() }

    /** The query asks for DAILY only; the tasks without a due time are dropped here. */
    suspend fun getNonDoneDailyTasksWithDueDate(): List<Task> =
        io { queries.getNonDoneDailyTasksWithDueDate("DAILY").executeAsList().filter { it.dueDateAndTime != null } }

    suspend fun getAllBlockers(): List<BlockedTask> = io { queries.getAllBlockers().executeAsList() }

    /** Tasks that the given task blocks. */
    suspend fun getBlockedTasks(id: Long): List<Task> = io { queries.getBlockedTasks(id).executeAsList() }

    /** Tasks that block the given task. */
    suspend fun getBlockedByTasks(id: Long): List<Task> = io { queries.getBlockedByTasks(id).executeAsList() }

    /**
     * Records that taskId is blocked by blockedById; deleteAllBlocks drops the blocks of taskId
     * again through removeAllBlocks.
     */
    suspend fun blockTask(taskId: Long, blockedById: Long) = io { queries.blockTask(taskId, blockedById) }

    suspend fun deleteAllBlocks(taskId: Long) = io { queries.removeAllBlocks(taskId) }
}
