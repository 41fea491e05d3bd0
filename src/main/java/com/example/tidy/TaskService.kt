/*
 * Adds scheduling to the base task database operations. A save first rejects a parent link that
 * would form a cycle, then updates and reschedules an existing task, or inserts a new one and
 * schedules it.
 */
package com.example.tidy

import com.valbedex.sqldelight.Task
import com.yourapp.db.AppDatabase

class TaskService(db: AppDatabase, private val scheduleService: ScheduleService) : DbOperation(db) {

    override suspend fun saveTask(task: Task): Long {
        if (task.parentId != null) {
            // A task may not be its own parent or a child of one of its descendants
            val allSubTasksID = getAllDescendants(task.id)
            // For example, placing task 1 under its grandchild 3 throws, since 3 is among 1's
            // descendants.
            if (task.id == task.parentId || allSubTasksID.contains(task.parentId))
                throw Exception("isLooping")
        }

        if (task.id != 0L) {
            super.updateTask(task)
            if (task.repeatAfterDone) {
                // A repeat-after-done task that is still open is updated without rescheduling.
                if (!task.done) return task.id
            }
            scheduleService.rescheduleTask(task)
            return task.id
        }
        super.saveTask(task)

        // This is read right after the insert so scheduling gets the new id instead of 0.
        val generatedTaskId = getLastRowInsertId()
        scheduleService.scheduleTask(task.copy(id = generatedTaskId))
        return generatedTaskId
    }

    override suspend fun deleteTask(id: Long) {
        super.deleteTask(id)
        scheduleService.cancelSchedule(id)
    }

    suspend fun archiveAndRescheduleNonDoneDailyTasksWithDueTime() {
        getNonDoneDailyTasksWithDueDate().forEach {
            // Matching tasks are hidden, not deleted.
            val newT = it.copy(hide = true)
            updateTask(newT)
            scheduleService.scheduleTask(it)
        }
    }
}
