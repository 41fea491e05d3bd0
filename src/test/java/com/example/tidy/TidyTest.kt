/*
 * Base of the Robolectric UI tests: each test saves tasks through the app's taskService, launches
 * MainActivity, drives Compose by text and polls with waitUntil. Before each test, WorkManager is
 * replaced by its test version with a synchronous executor. Delayed work therefore runs only when
 * runWork or the test driver marks its delay met. The launched scenario is kept so it can be
 * closed after the test.
 */
package com.example.tidy

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.valbedex.sqldelight.Task
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts MainActivity under Robolectric with WorkManager's test driver, as every test does. */
@RunWith(RobolectricTestRunner::class)
abstract class TidyTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * Read on each use from the application, so it is the same service the activity uses.
     */
    val service get() = (ctx as TidyApplication).taskService
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun testWorkManager() {
        // @Before runs ahead of any launch, so work the app enqueues goes to the test WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    @After
    fun close() {
        scenario?.close()
    }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also {
        scenario = it
        waitHome()
    }

    /** Home's add button, which no other screen shows. */
    fun waitHome() = waitUntil { rule.onAllNodesWithContentDescription("Add Task").fetchSemanticsNodes().isNotEmpty() }

    fun task(title: String, parentId: Long? = null, done: Boolean = false, description: String = "") =
        Task(0, title, done, "NONE", "", description, false, System.currentTimeMillis(), parentId, false, null, null, null, null, false)

    fun save(task: Task) = runBlocking { service.saveTask(task) }

    fun tasks() = runBlocking { service.taskGetAll() }

    /**
     * single throws when no task or more than one task has the title, so titles within a test must
     * be unique.
     */
    fun stored(title: String) = tasks().single { it.title == title }

    /** Idles the main looper too, where the view models' coroutines resume after their IO. */
    fun waitUntil(condition: () -> Boolean) {
        // After five seconds, check throws IllegalStateException with this message.
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in 5 s" }
            rule.waitForIdle()
            // The sleep leaves time for background IO between idles.
            Thread.sleep(10)
        }
    }

    fun waitText(text: String) = waitUntil { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    fun gone(text: String) = waitUntil { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /**
     * The match is exact, so Delete does not hit the Delete Task title.
     */
    fun click(text: String): SemanticsNodeInteraction = rule.onNode(hasText(text, substring = false) and hasClickAction()).performClick()

    /**
     * The field is found by its label or current text, and the text is appended.
     */
    fun type(field: String, text: String) = rule.onNode(hasSetTextAction() and hasText(field)).performTextInput(text)

    fun saveTask() = rule.onNodeWithContentDescription("Save Task").performClick()

    /** Scrolls the screen's list to the first node with [description] and taps it. */
    fun tapBelow(description: String) {
        waitUntil {
            // Retries until a scrollable list is composed and holds the target. Failures are
            // swallowed until waitUntil times out.
            runCatching { rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasContentDescription(description)) }.isSuccess
        }
        rule.onAllNodesWithContentDescription(description)[0].performClick()
    }

    fun runWork(name: String) {
        // single requires exactly one unfinished run and throws if there is none or more than one.
        val info = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(name).get().single { !it.state.isFinished }
        // With the synchronous executor, the released work runs within this call.
        WorkManagerTestInitHelper.getTestDriver(ctx)!!.setInitialDelayMet(info.id)
    }
}
