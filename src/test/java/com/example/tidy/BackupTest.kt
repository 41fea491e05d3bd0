/*
 * Drives the Backup screen under Robolectric. Each test taps an entry, answers the system picker
 * with a uri or a cancel, and checks the toast and the tasks read back through the shared service.
 * Export and Import go through a real file in the app's files dir. The automatic backup goes
 * through the FakeDocs provider, registered for its tree uri, and the unique auto_backup work.
 */
package com.example.tidy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class BackupTest : TidyTest() {
    /**
     * Launches at Home, moves to Settings and then Backup, and waits for Export so that every
     * later pick finds its entry.
     */
    private fun openBackup(): ActivityScenario<MainActivity> = launch().also {
        click("Settings")
        rule.onNodeWithText("Backup").performClick()
        waitText("Export")
    }

    /** Taps [entry] and answers the system picker it starts as the system would. */
    private fun pick(scenario: ActivityScenario<MainActivity>, entry: String, uri: Uri?) {
        rule.onNodeWithText(entry).performClick()
        rule.waitForIdle()
        scenario.onActivity {
            // Takes the request that the tap started, so its intent can be answered below.
            val request = shadowOf(it).nextStartedActivityForResult
            // A null uri means the user backed out of the picker, so the result is a cancel with
            // no data.
            val code = if (uri == null) Activity.RESULT_CANCELED else Activity.RESULT_OK
            shadowOf(it).receiveResult(request.intent, code, uri?.let { Intent().setData(it) })
        }
    }

    /**
     * Reads the latest toast from Robolectric's shadow, so an exact match reflects the result of
     * the last pick.
     */
    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /** Export writes every task and its blockers; Import puts them back in place of others. */
    @Test
    fun exportThenImport() {
        val child = save(task("Child").copy(blockStatus = true))
        val parent = save(task("Parent"))
        val top = save(task("Top"))
        val blocker = save(task("Blocker"))
        // Subtasks older than their parents: Import inserts Top, then Parent, then Child.
        save(stored("Child").copy(parentId = parent))
        save(stored("Parent").copy(parentId = top))
        runBlocking { service.blockTask(child, blocker) }
        // The snapshot is taken after every link, so the final equality also covers ids, parentIds
        // and blocked flags after the round trip.
        val before = tasks()
        val file = File(ctx.filesDir, "backup.json")
        val scenario = openBackup()
        // The cancelled pick must give the failure toast before the real export.
        pick(scenario, "Export", null)
        toast("Backup failed")
        pick(scenario, "Export", Uri.fromFile(file))
        toast("Backup successful")
        // The blocker is written under blockedBy as its id in quotes.
        assertTrue(file.readText().contains("\"blockedBy\":\"$blocker\""))
        runBlocking { service.taskDeleteAll() }
        // Other exists only after the export, so equality after import shows that Import replaces
        // the stored tasks rather than merging.
        save(task("Other"))
        pick(scenario, "Import", Uri.fromFile(file))
        toast("Import successful")
        assertEquals(before, tasks())
        assertEquals(listOf(blocker), runBlocking { service.getBlockedByTasks(child) }.map { it.id })
    }

    /** A malformed blocker id fails the import and keeps the tasks, parents and blockers from before. */
    @Test
    fun badFileKeepsTasks() {
        val road = save(task("Road").copy(blockStatus = true))
        val gate = save(task("Gate"))
        save(stored("Road").copy(parentId = save(task("Top"))))
        runBlocking { service.blockTask(road, gate) }
        val before = tasks()
        // The JSON parses, but its only task gives blockedBy as x, which is not a task id.
        val file = File(ctx.filesDir, "bad.json").apply { writeText("""{"tasks":[{"id":5,"title":"New","blockedBy":"x"}]}""") }
        pick(openBackup(), "Import", Uri.fromFile(file))
        toast("Import failed")
        // Nothing from the file is kept: rows, the parent link and the Road-to-Gate block all
        // match the snapshot.
        assertEquals(before, tasks())
        assertEquals(listOf(gate), runBlocking { service.getBlockedByTasks(road) }.map { it.id })
    }

    /** The picked folder is kept and the periodic work writes tidy_backup_<time>.json into it. */
    @Test
    fun automaticBackupWritesIntoFolder() {
        save(task("Saved daily"))
        // Registers FakeDocs under its authority, so the tree uri picked below resolves to a
        // folder under the cache dir.
        val docs = Robolectric.setupContentProvider(FakeDocs::class.java, FakeDocs.AUTH)
        pick(openBackup(), "Automatic Backup", FakeDocs.treeUri)
        waitText("Backup folder: ${FakeDocs.treeUri}")
        val prefs = ctx.getSharedPreferences("backup_prefs", Context.MODE_PRIVATE)
        // The folder is kept in backup_prefs under backup_uri as the uri's string form.
        assertEquals(FakeDocs.treeUri.toString(), prefs.getString("backup_uri", null))
        assertEquals(1, WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("auto_backup").get().size)
        // The name is tidy_backup_, then eight digits, an underscore, six digits and .json.
        waitUntil { docs.dir.listFiles()!!.any { it.name.matches(Regex("tidy_backup_\\d{8}_\\d{6}\\.json")) } }
        // single throws rather than waits if the folder holds more than one file.
        waitUntil { docs.dir.listFiles()!!.single().readText().contains("Saved daily") }
    }
}
