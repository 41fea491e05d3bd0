/*
 * Types into the Search page's field over tasks saved before launch. Home's list stays in the
 * tree, so a title found by search appears twice: on Home and as a result.
 */
package com.example.tidy

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Test

class SearchTest : TidyTest() {
    /** Title or description in any case, hidden tasks too (Archived); a tap opens the task to edit. */
    @Test
    fun findsByTitleAndDescription() {
        save(task("Buy Milk"))
        save(task("Call Bob", description = "about the MILK order").copy(hide = true))
        save(task("Walk"))
        launch()
        click("Search")
        type("Search tasks", "milk")
        waitText("Call Bob")
        rule.onAllNodesWithText("Buy Milk").assertCountEquals(2) // Home and the result
        // Walk matches neither title nor description, so only Home's row shows it.
        rule.onAllNodesWithText("Walk").assertCountEquals(1)
        rule.onNodeWithText("Archived").assertExists()
        // The field is found by its current text, and that text is replaced rather than appended
        // to.
        rule.onNode(hasSetTextAction() and hasText("milk")).performTextReplacement("WALK")
        waitUntil { rule.onAllNodesWithText("Walk").fetchSemanticsNodes().size == 2 }
        // The second of the two Walk nodes is taken as the search result.
        rule.onAllNodesWithText("Walk")[1].performClick()
        waitText("Edit Task")
        rule.onNode(hasSetTextAction() and hasText("Walk")).assertExists()
    }

    /** The Backup entry of Settings opens the backup screen. */
    @Test
    fun settingsOpensBackup() {
        launch()
        click("Settings")
        rule.onNodeWithText("Backup").performClick()
        // Waits for a text that the backup screen shows.
        waitText("Automatic Backup")
    }
}
