/*
 * Turns a task's repeat settings into the next moment it should reappear and queues a delayed
 * WorkManager job for that moment. scheduleTask computes the time with nextOccurrence and replaces
 * any job already queued under the task's unique name, so at most one job is pending per task.
 * When it runs, ScheduledTaskWorker writes the task back as visible. DailyArchiveWorker hands the
 * daily pass to TaskService. Both reach the shared TaskService through TidyApplication.
 * Constructing the class also queues the daily job, which KEEP leaves alone if it already exists.
 */
package com.example.tidy

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.valbedex.sqldelight.Task
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.MonthDay
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit

/**
 * Shows each task at its next occurrence through one unique WorkManager work per task
 * ("task_<id>"), and runs the daily archive of undone daily tasks once a day, from midnight.
 */
class ScheduleService(private val context: Context) {
    /**
     * A getter, so every use looks the instance up from the context instead of holding it.
     */
    private val workManager get() = WorkManager.getInstance(context)

    init {
        // Milliseconds from now to the next local midnight. At 22:30 this is 5,400,000, so the
        // first archive run falls at midnight and later ones follow about a day apart.
        val untilMidnight = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant()
            .toEpochMilli() - System.currentTimeMillis()
        // KEEP leaves an already queued daily_archive untouched, so creating this service again
        // does not push its next run back.
        workManager.enqueueUniquePeriodicWork(
            "daily_archive", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<DailyArchiveWorker>(1, TimeUnit.DAYS)
                .setInitialDelay(untilMidnight, TimeUnit.MILLISECONDS).build()
        )
    }

    fun scheduleTask(task: Task) {
        val now = System.currentTimeMillis()
        // When there is no next occurrence (a one-off task already past, or a time past the end
        // date), nothing is queued and an older job under this name stays as it is.
        val next = nextOccurrence(task, now) ?: return
        // REPLACE drops any pending job under this task's name. The worker gets only the id, so it
        // loads the task as it is when the job runs.
        workManager.enqueueUniqueWork(
            "task_${task.id}", ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequestBuilder<ScheduledTaskWorker>()
                .setInitialDelay(next - now, TimeUnit.MILLISECONDS)
                .setInputData(workDataOf("id" to task.id)).build()
        )
    }

    fun rescheduleTask(task: Task) {
        // Cancelling first makes sure a task with no next occurrence loses its old job, which
        // scheduleTask alone would leave in place.
        cancelSchedule(task.id)
        scheduleTask(task)
    }

    fun cancelSchedule(id: Long) {
        workManager.cancelUniqueWork("task_$id")
    }

    companion object {
        /**
         * The first occurrence of [task] after [after], at the time of day of its dueDateAndTime
         * (midnight if none), or null: NONE falls on the due time itself; DAILY every
         * frequencyNumber days (1 if none) from the due date, or from the day it was done when it
         * repeats after done; WEEKLY on the ISO weekdays of repeatDays ("1,3,5"); MONTHLY on the
         * days of month and YEARLY on the month and day of the dates in repeatDays
         * ("yyyy-MM-dd,..."). Nothing after the day of endDate.
         */
        fun nextOccurrence(task: Task, after: Long): Long? {
            val zone = ZoneId.systemDefault()
            val due = task.dueDateAndTime?.let { Instant.ofEpochMilli(it).atZone(zone) }
            // A one-off task fires once at its exact due time, and only while that time is still
            // after [after]. Without a due time it is never scheduled.
            if (task.repeatType == "NONE") return task.dueDateAndTime?.takeIf { it > after && !pastEnd(task, it) }
            val from = Instant.ofEpochMilli(after).atZone(zone).toLocalDate()
            // Repeats count from the due day, or from the creation day when there is no due time.
            val anchor = due?.toLocalDate() ?: Instant.ofEpochMilli(task.createdAt).atZone(zone).toLocalDate()
            val days = task.repeatDays.split(",").filter { it.isNotBlank() }
            // frequencyNumber is text: "3" gives 3, while null, "" or "0" all give 1.
            val n = (task.frequencyNumber?.toLongOrNull() ?: 1).coerceAtLeast(1)
            // DAILY with n = 3, anchor on day 0 and from on day 7: 7 / 3 * 3 = 6, so candidates
            // are day 6, then day 9, and so on, and the first one after [after] wins. If from is
            // before the anchor, the gap is clamped to 0. With repeatAfterDone, only from + n is
            // tried.
            val dates = when (task.repeatType) {
                "DAILY" -> if (task.repeatAfterDone) sequenceOf(from.plusDays(n)) else generateSequence(
                    anchor.plusDays(ChronoUnit.DAYS.between(anchor, from).coerceAtLeast(0) / n * n)
                ) { it.plusDays(n) }
                else -> {
                    // For WEEKLY, repeatDays holds weekday numbers from 1 (Monday) to 7. For
                    // MONTHLY it holds ISO dates, of which only the day of month is kept, and
                    // every other type keeps the month and day. An empty list matches no day, so
                    // the task gets no occurrence.
                    val matches: (LocalDate) -> Boolean = when (task.repeatType) {
                        "WEEKLY" -> days.map { it.trim().toInt() }.let { set -> { d -> d.dayOfWeek.value in set } }
                        "MONTHLY" -> days.map { LocalDate.parse(it.trim()).dayOfMonth }.let { set -> { d -> d.dayOfMonth in set } }
                        else -> days.map { MonthDay.from(LocalDate.parse(it.trim())) }.let { set -> { d -> MonthDay.from(d) in set } }
                    }
                    // Walks day by day from the later of anchor and from, capped at 366 * 8 days
                    // so a rule that never matches still ends. A day of month such as 31 is only
                    // hit in months that have it.
                    generateSequence(maxOf(anchor, from)) { it.plusDays(1) }.take(366 * 8).filter(matches)
                }
            }
            // Every occurrence uses the time of day of the due date; a task without a due time
            // fires at local midnight.
            val time = due?.toLocalTime() ?: LocalTime.MIDNIGHT
            // firstOrNull looks only at the time. The end date is checked afterwards, so if the
            // first occurrence falls past it the result is null instead of a later one.
            return dates.map { it.atTime(time).atZone(zone).toInstant().toEpochMilli() }
                .firstOrNull { it > after }?.takeIf { !pastEnd(task, it) }
        }

        // endDate is a date picker's day (UTC midnight); occurrences on that day still count.
        private fun pastEnd(task: Task, time: Long) =
            task.endDate != null && time > Utils.combineDateAndTimeMillis(task.endDate, 86_399_999)!!
    }
}

/** Shows the task again at its occurrence (undone, when it repeats) and schedules the next one. */
class ScheduledTaskWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val taskService = (applicationContext as TidyApplication).taskService
        // The id comes from the input data that scheduleTask set.
        val task = taskService.getTask(inputData.getLong("id", 0))
        // Both kinds of task are made visible again. A repeating task always comes back undone,
        // while a NONE task keeps its done flag.
        taskService.saveTask(task.copy(hide = false, done = task.done && task.repeatType == "NONE"))
        return Result.success()
    }
}

class DailyArchiveWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        (applicationContext as TidyApplication).taskService.archiveAndRescheduleNonDoneDailyTasksWithDueTime()
        return Result.success()
    }
}
