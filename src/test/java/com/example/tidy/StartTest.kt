/*
 * Walks the pages of the bottom bar. Selection is read from the bar item, found as the clickable
 * node with the page's label. Back is sent through the activity's dispatcher.
 */
package com.example.tidy

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import org.junit.Test

class StartTest : TidyTest() {
    /** Home with the bottom bar; the bar and swiping change page; Back returns to Home. */
    @Test
    fun startsOnHomeAndChangesPages() {
        val scenario = launch()
        rule.onNodeWithText("Tidy").assertIsDisplayed()
        // hasClickAction picks the bar item among the nodes with this text.
        rule.onNode(hasText("Home") and hasClickAction()).assertIsSelected()
        click("Search")
        rule.onNodeWithText("Search tasks").assertIsDisplayed()
        rule.onNode(hasText("Search") and hasClickAction()).assertIsSelected()
        // Back from another page returns to Home rather than closing the activity.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Tidy").assertIsDisplayed()
        // Swiping left from Home shows Search.
        rule.onRoot().performTouchInput { swipeLeft() }
        rule.onNodeWithText("Search tasks").assertIsDisplayed()
        click("Settings")
        rule.onNodeWithText("Backup").assertIsDisplayed()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Tidy").assertIsDisplayed()
    }
}
