/*
 * Converts tasks between the database row type and the backup DTO, and turns date-picker values
 * into local timestamps.
 */
package com.example.tidy

import com.valbedex.sqldelight.Task
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset

object Utils {
    /**
     * The file's repeatOn and blockedStatus fill repeatDays and blockStatus. blockedBy is not
     * copied, since Task has no field for it.
     */
    fun toTask(dto: TaskBackupDto): Task = with(dto) {
        // Gson fills fields missing from the file with null, whatever the Kotlin type says.
        Task(
            id = id,
            title = title,
            done = done,
            repeatType = repeatType ?: "NONE",
            repeatDays = repeatOn ?: "",
            description = description ?: "",
            hide = hide,
            createdAt = createdAt,
            parentId = parentId,
            blockStatus = blockedStatus,
            priority = priority,
            dueDateAndTime = dueDateAndTime,
            frequencyNumber = frequencyNumber,
            endDate = endDate,
            repeatAfterDone = repeatAfterDone,
        )
    }

    /** [blockedBy]: the ids of the task's blockers as "3,7", null when it has none. */
    fun toTaskDto(task: Task, blockedBy: String?): TaskBackupDto = with(task) {
        // createdAt is kept, so a restored task keeps its creation time, which DAILY repeats
        // without a due date count from.
        TaskBackupDto(
            id = id,
            title = title,
            done = done,
            repeatType = repeatType,
            repeatOn = repeatDays,
            description = description,
            hide = hide,
            parentId = parentId,
            blockedStatus = blockStatus,
            blockedBy = blockedBy,
            priority = priority,
            dueDateAndTime = dueDateAndTime,
            frequencyNumber = frequencyNumber,
            endDate = endDate,
            repeatAfterDone = repeatAfterDone,
            createdAt = createdAt,
        )
    }

    /**
     * [date] as a Material3 date picker gives it (UTC midnight of the chosen day), [time] in millis
     * since local midnight (none: midnight). The result is that day and time in local time, or null
     * without a date.
     */
    fun combineDateAndTimeMillis(date: Long?, time: Long?): Long? {
        if (date == null) return null
        // Reading the date in UTC recovers the picked calendar day in any device zone. Read
        // locally in a UTC-5 zone, UTC midnight of the 5th would fall on the 4th.
        val day = Instant.ofEpochMilli(date).atZone(ZoneOffset.UTC).toLocalDate()
        // time is millis since midnight: 9:30 is 34,200,000, and times 1,000,000 gives the nanos
        // that LocalTime expects. 86,399,999 gives 23:59:59.999, and a full day or more throws.
        return day.atTime(LocalTime.ofNanoOfDay((time ?: 0) * 1_000_000))
            .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }
}
