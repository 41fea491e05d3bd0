/*
 * Checks scheduling through WorkManager's test driver. Each scheduled task has a unique work named
 * task_ plus its id; tests find that work, release it with runWork and watch the stored task. A
 * daily_archive work hides overdue daily tasks. nextOccurrence from ScheduleService's companion is
 * checked directly against a table of rules.
 */
package com.example.tidy

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.example.tidy.ScheduleService.Companion.nextOccurrence
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ScheduleTest : TidyTest() {
    /**
     * One hour before now, so the due time has already passed.
     */
    private val hourAgo get() = System.currentTimeMillis() - 3_600_000

    private fun work(id: Long) = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("task_$id").get()

    /**
     * True while a run of the task's work waits in the queue.
     */
    private fun pending(id: Long) = work(id).any { it.state == WorkInfo.State.ENQUEUED }

    /** With start now off a scheduled task stays hidden until its work runs. */
    @Test
    fun startLaterTaskAppearsWhenWorkRuns() {
        launch()
        rule.onNodeWithContentDescription("Add Task").performClick()
        type("Title", "Later")
        click("Due date: None")
        // Picks the clickable date entry whose text contains Today.
        rule.onNode(hasText("Today", substring = true) and hasClickAction()).performClick()
        click("Ok")
        click("Daily")
        // Start now is scrolled to and turned off, so the task is saved hidden.
        tapBelow("Start now")
        saveTask()
        waitUntil { tasks().isNotEmpty() }
        val later = stored("Later")
        assertTrue(later.hide)
        // Picking today stores the due time as local midnight in epoch milliseconds.
        assertEquals(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), later.dueDateAndTime)
        waitText("Tidy")
        rule.onNodeWithText("Later").assertDoesNotExist()
        // Releasing the task's delayed work is what makes it appear on Home.
        runWork("task_${later.id}")
        waitText("Later")
    }

    /** A repeating task comes back undone; repeat after done waits until done; delete cancels. */
    @Test
    fun repeatingTaskReopens() {
        launch()
        val id = save(task("Water plants").copy(repeatType = "DAILY", done = true, dueDateAndTime = hourAgo))
        runWork("task_$id")
        // The run reopens the task and queues its next run.
        waitUntil { !stored("Water plants").done }
        waitUntil { pending(id) }
        val stretch = save(task("Stretch").copy(repeatType = "DAILY", repeatAfterDone = true))
        runWork("task_$stretch")
        // With repeatAfterDone, the first run leaves nothing pending. The tap below marks the task
        // done, which books the next run.
        waitUntil { work(stretch).all { it.state.isFinished } }
        waitText("Stretch")
        rule.onNodeWithText("Stretch").performClick()
        waitUntil { pending(stretch) }
        // Deleting cancels the task's unique work, so nothing stays enqueued.
        runBlocking { service.deleteTask(id) }
        assertFalse(pending(id))
    }

    /** The daily work hides undone daily tasks with a due time until their next occurrence. */
    @Test
    fun dailyArchiveHidesUntilNextOccurrence() {
        val due = save(task("Daily due").copy(repeatType = "DAILY", dueDateAndTime = hourAgo))
        // Daily free has no due time, so the archive pass leaves it visible.
        save(task("Daily free").copy(repeatType = "DAILY"))
        launch()
        val archive = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("daily_archive").get().single()
        // The daily_archive work, present once the app has launched, is released without waiting
        // for its delay.
        WorkManagerTestInitHelper.getTestDriver(ctx)!!.setInitialDelayMet(archive.id)
        waitUntil { stored("Daily due").hide }
        assertFalse(stored("Daily free").hide)
        click("Search")
        type("Search tasks", "daily due")
        // Hidden tasks still appear in search, marked Archived.
        waitText("Archived")
        // The task's own work shows it again at its next occurrence.
        runWork("task_$due")
        waitUntil { !stored("Daily due").hide }
    }

    /** The next occurrence of each repeat rule, at the due time of day, never after the end date. */
    @Test
    fun nextOccurrenceRules() {
        val zone = ZoneId.systemDefault()
        fun at(time: String) = LocalDateTime.parse(time).atZone(zone).toInstant().toEpochMilli()
        // End dates are UTC midnights, while due times are local.
        fun day(date: String) = LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        val after = at("2026-01-15T10:00") // a Thursday
        val daily = task("Rule").copy(repeatType = "DAILY", dueDateAndTime = at("2026-01-10T09:00"))
        // after is the 15th at 10:00. A task without repeat gives its due time only when that is
        // later. DAILY from the 10th at 09:00 gives the 16th; every 3 days also gives the 16th
        // (10, 13, 16). Every 2 days after done counts from after: 15 plus 2 is the 17th. WEEKLY
        // day 1 lands on Monday the 19th. MONTHLY takes day 20 of the listed 5 and 20. YEARLY
        // takes March 1 of the next year. An end on the 19th still allows the 19th at 09:00; an
        // end on the 18th gives null.
        val cases = listOf(
            task("Rule").copy(dueDateAndTime = at("2026-01-20T08:00")) to at("2026-01-20T08:00"),
            task("Rule").copy(dueDateAndTime = at("2026-01-14T08:00")) to null,
            daily to at("2026-01-16T09:00"),
            daily.copy(frequencyNumber = "3") to at("2026-01-16T09:00"),
            daily.copy(frequencyNumber = "2", repeatAfterDone = true) to at("2026-01-17T09:00"),
            daily.copy(repeatType = "WEEKLY", repeatDays = "1,3") to at("2026-01-19T09:00"),
            daily.copy(repeatType = "MONTHLY", repeatDays = "2026-01-05,2026-01-20") to at("2026-01-20T09:00"),
            daily.copy(repeatType = "YEARLY", repeatDays = "2025-03-01") to at("2026-03-01T09:00"),
            daily.copy(repeatType = "WEEKLY", repeatDays = "1", endDate = day("2026-01-19")) to at("2026-01-19T09:00"),
            daily.copy(repeatType = "WEEKLY", repeatDays = "1", endDate = day("2026-01-18")) to null,
        )
        // The task's toString labels a failing case.
        cases.forEach { (task, expected) -> assertEquals(task.toString(), expected, nextOccurrence(task, after)) }
    }
}
