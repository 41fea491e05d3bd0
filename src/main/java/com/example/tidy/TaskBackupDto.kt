/*
 * Holds one task's fields as a flat, mutable data class whose defaults mean only title must be
 * supplied.
 */
package com.example.tidy

/**
 * createdAt defaults to the epoch milliseconds at construction, so each instance built without it
 * gets its own time.
 */
data class TaskBackupDto(
    var id: Long = 0,
    var title: String,
    var done: Boolean = false,
    var repeatType: String = "NONE",
    var repeatOn: String = "",
    var description: String? = null,
    var hide: Boolean = false,
    var parentId: Long? = null,
    var blockedStatus: Boolean = false,
    var blockedBy: String? = null,
    var priority: Long? = null,
    var dueDateAndTime: Long? = null,
    var frequencyNumber: String? = null,
    var endDate: Long? = null,
    var repeatAfterDone: Boolean = false,
    var createdAt: Long = System.currentTimeMillis()
)
