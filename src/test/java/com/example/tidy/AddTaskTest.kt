/*
 * UI tests for adding and editing tasks, built on TidyTest. Most tests seed rows with save and
 * task, call launch, and then drive the screen by visible text and content descriptions.
 * Afterwards they check the database through tasks and stored. Editing is reached by long-pressing
 * a task on Home and choosing Edit. Checks poll with waitUntil instead of reading once, because
 * writes started from the screen may still be running when a click returns.
 */
package com.example.tidy

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AddTaskTest : TidyTest() {
    /**
     * Waits for the Home title and the task's text before the long press, so the press lands on a
     * card that has already been drawn.
     */
    private fun edit(title: String) {
        waitText("Tidy")
        waitText(title)
        rule.onNodeWithText(title).performTouchInput { longClick() }
        click("Edit")
    }

    /** The new task is listed on Home; "Create more" keeps the add screen open, empty. */
    @Test
    fun addsTaskAndCreatesMore() {
        launch()
        rule.onNodeWithContentDescription("Add Task").performClick()
        type("Title", "Buy milk")
        type("Description", "Two litres")
        saveTask()
        // The first save is awaited in the database before Home is checked; the stored row then
        // shows that the description was saved together with the title.
        waitUntil { tasks().isNotEmpty() }
        waitHome()
        assertEquals("Two litres", stored("Buy milk").description)
        rule.onNodeWithContentDescription("Add Task").performClick()
        type("Title", "Bread")
        tapBelow("Create more")
        saveTask()
        // Two rows show that Bread was saved even though the add screen stayed open.
        waitUntil { tasks().size == 2 }
        gone("Bread")
        rule.onNodeWithText("Add Task").assertExists()
    }

    /** Save without a title shows the alert and saves nothing. */
    @Test
    fun emptyTitleIsRefused() {
        launch()
        rule.onNodeWithContentDescription("Add Task").performClick()
        type("Description", "no title")
        saveTask()
        rule.onNodeWithText("Please Enter Title").assertExists()
        click("Ok")
        rule.onNodeWithText("Please Enter Title").assertDoesNotExist()
        // Checked after the alert is dismissed, so a save that slipped through anyway would show
        // up here.
        assertTrue(tasks().isEmpty())
    }

    /** Edit changes the same row. */
    @Test
    fun editUpdatesSameRow() {
        val id = save(task("Old title"))
        launch()
        edit("Old title")
        // Matches the editable field that holds the old title, not the card text with the same
        // words.
        rule.onNode(hasSetTextAction() and hasText("Old title")).performTextReplacement("New title")
        saveTask()
        waitHome()
        // Comparing ids shows that the edit rewrote the seeded row instead of inserting a second
        // one.
        assertEquals(listOf(id), tasks().map { it.id })
        assertEquals("New title", stored("New title").title)
    }

    /** New and existing subtasks (losing their schedule), Remove SubTask, Remove Parent, no loops. */
    @Test
    fun subtasksAndParent() {
        val parent = save(task("Parent"))
        save(task("Loose").copy(repeatType = "DAILY", frequencyNumber = "2"))
        val child = save(task("Child", parent))
        launch()
        rule.onNodeWithText("Parent").performClick()
        edit("Parent")
        tapBelow("Add Subtask")
        rule.onNodeWithText("The selected task properties will be removed once added as a subtask").assertExists()
        type("New subtask", "Fresh")
        rule.onNodeWithText("Loose").performClick()
        click("Add")
        saveTask()
        // Three children: the seeded Child, the new Fresh and the adopted Loose.
        waitUntil { tasks().count { it.parentId == parent } == 3 }
        // Loose was seeded as DAILY with frequency 2; once it is added as a subtask, the test
        // expects repeatType NONE and no frequency.
        assertEquals("NONE", stored("Loose").repeatType)
        assertNull(stored("Loose").frequencyNumber)
        edit("Parent")
        tapBelow("Remove Task")
        rule.onNodeWithText("Remove SubTask").assertExists()
        click("Remove")
        // Removing one subtask leaves two under Parent.
        waitUntil { tasks().count { it.parentId == parent } == 2 }
        saveTask()
        // Child is put back under Parent directly in the database, so the Remove Parent step
        // starts from a known state.
        save(stored("Child").copy(parentId = parent))
        edit("Child")
        click("Remove")
        rule.onNodeWithText("Conform remove parent").assertExists()
        // Both the screen's button and the dialog's confirm read Remove, so the last clickable
        // match is taken as the confirm.
        rule.onAllNodes(hasText("Remove") and hasClickAction()).onLast().performClick()
        saveTask()
        waitUntil { stored("Child").parentId == null }
        // Fresh is a child of Parent, so making Parent a child of Fresh would form a loop; the
        // test expects the message isLooping and expects Parent to stay top-level.
        val loop = runCatching { runBlocking { service.saveTask(stored("Parent").copy(parentId = stored("Fresh").id)) } }
        assertEquals("isLooping", loop.exceptionOrNull()?.message)
        assertNull(stored("Parent").parentId)
        // The id is unchanged after Remove Parent, so the row was updated rather than recreated.
        assertEquals(child, stored("Child").id)
    }

    /** A new and an existing blocker; Blocked while one is open; Remove Task drops a blocker. */
    @Test
    fun blockersAddAndRemove() {
        save(task("Old blocker"))
        launch()
        rule.onNodeWithContentDescription("Add Task").performClick()
        type("Title", "Waits")
        tapBelow("Add Blocker")
        type("New task", "New blocker")
        rule.onNodeWithText("Old blocker").performClick()
        click("Add")
        saveTask()
        // Three rows: the seeded Old blocker, the new New blocker and Waits.
        waitUntil { tasks().size == 3 }
        waitText("Blocked")
        assertTrue(stored("Waits").blockStatus)
        // Both blockers, the existing one and the new one, are linked to Waits.
        assertEquals(2, runBlocking { service.getBlockedByTasks(stored("Waits").id) }.size)
        edit("Waits")
        tapBelow("Remove Task")
        click("Remove")
        saveTask()
        // Dropping one blocker leaves exactly one link, checked in the database.
        waitUntil { runBlocking { service.getBlockedByTasks(stored("Waits").id) }.size == 1 }
    }
}
