/*
 * Exercises the Home list against stored tasks. Taps toggle done or open a subtree, and long
 * presses open a task's menu with Delete and Skip. Every outcome is read back from the service,
 * not only from the screen. Tasks are saved before launch, so Home shows them on first load.
 */
package com.example.tidy

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTest : TidyTest() {
    /**
     * The Delete and Skip menus used below are opened by this long press.
     */
    private fun longPress(text: String) = rule.onNodeWithText(text).performTouchInput { longClick() }

    /** A leaf toggles done; the parent follows its children; blocked tasks follow blockers. */
    @Test
    fun toggleDoneFollowsParentAndBlocks() {
        val parent = save(task("Parent"))
        val a = save(task("Child A", parent))
        save(task("Child B", parent))
        // Blocked one starts flagged and is then blocked by Child A, so Child A's done state
        // drives that flag.
        val blocked = save(task("Blocked one").copy(blockStatus = true))
        runBlocking { service.blockTask(blocked, a) }
        launch()
        // 0/2 counts Parent's done children out of two.
        waitText("0/2")
        // Tapping Parent opens its subtree instead of toggling it, which makes the children
        // tappable.
        rule.onNodeWithText("Parent").performClick()
        rule.onNodeWithText("Child A").performClick()
        waitUntil { stored("Child A").done }
        waitUntil { !stored("Blocked one").blockStatus }
        // Once its only blocker is done, the Blocked label leaves the screen.
        gone("Blocked")
        // One child of two done is not enough to mark Parent done.
        assertFalse(stored("Parent").done)
        rule.onNodeWithText("Child B").performClick()
        waitUntil { stored("Parent").done }
        waitText("2/2")
        // Undoing a child undoes the parent and blocks again the task that Child A blocks.
        rule.onNodeWithText("Child A").performClick()
        waitUntil { !stored("Parent").done }
        waitUntil { stored("Blocked one").blockStatus }
    }

    /** Tapping a task with subtasks opens its tree, nested levels too; again closes it. */
    @Test
    fun expandsAndCollapsesTree() {
        val top = save(task("Top"))
        val mid = save(task("Middle", top))
        save(task("Leaf", mid))
        launch()
        waitText("Top")
        rule.onNodeWithText("Top").performClick()
        rule.onNodeWithText("Middle").performClick()
        rule.onNodeWithText("Leaf").assertExists()
        // Tapping Middle, which has a subtask, opened it and left it undone.
        assertFalse(stored("Middle").done)
        // Closing Top hides the whole tree, with Middle and Leaf.
        rule.onNodeWithText("Top").performClick()
        gone("Middle")
    }

    /** Cancel keeps the task; Delete moves unfinished subtasks up, or deletes them when chosen. */
    @Test
    fun deleteMovesOrDeletesSubtasks() {
        val keep = save(task("Keep"))
        val old = save(task("Old", keep))
        save(task("Open sub", old))
        // Done sub is finished, so deleting Old deletes it rather than moving it up.
        save(task("Done sub", old, done = true))
        val other = save(task("Other"))
        save(task("Other sub", other))
        launch()
        waitText("Keep")
        rule.onNodeWithText("Keep").performClick()
        longPress("Old")
        click("Delete")
        click("Cancel")
        // Cancel leaves all six tasks.
        assertEquals(6, tasks().size)
        longPress("Old")
        click("Delete")
        // The second Delete is the button of the confirmation titled Delete Task.
        rule.onNodeWithText("Delete Task").assertExists()
        click("Delete")
        waitUntil { tasks().size == 4 }
        // Open sub moves up to Old's parent, Keep. Old and Done sub go, so 6 less 2 leaves 4.
        assertEquals(keep, stored("Open sub").parentId)
        assertTrue(tasks().none { it.title == "Done sub" })
        longPress("Other")
        click("Delete")
        // Checking this option removes Other sub along with Other, so 4 less 2 leaves Keep and
        // Open sub.
        click("Delete unfinished subtasks too")
        click("Delete")
        waitUntil { tasks().size == 2 }
        assertTrue(tasks().none { it.title == "Other sub" })
    }

    /** Skip hides a top-level task and its subtree; the top bar action brings it back. */
    @Test
    fun skipHidesUntilReset() {
        val top = save(task("Skipped"))
        save(task("Skipped child", top))
        launch()
        waitText("Skipped")
        longPress("Skipped")
        click("Skip")
        gone("Skipped")
        // Skip sets hide on the top task and on its child.
        assertTrue(tasks().all { it.hide })
        rule.onNodeWithContentDescription("Show Skipped Tasks").performClick()
        waitText("Skipped")
        assertTrue(tasks().none { it.hide })
        // Bringing tasks back clears hide without moving the task in the tree.
        assertNull(stored("Skipped").parentId)
    }
}
