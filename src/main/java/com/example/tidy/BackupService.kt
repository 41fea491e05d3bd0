/*
 * Writes every task and its blockers to a JSON document through the content resolver, and reads
 * such a document back to replace the task store. On export, each task's blocker ids are folded
 * into a comma-joined string on its DTO. On import, those strings are split back into BlockedTask
 * rows, the store is wiped, tasks are inserted parents-first, and then blocked tasks are flagged
 * and linked. A snapshot taken before the import is reinserted if any step throws. exportSilently
 * writes a timestamped backup into a folder Uri saved in shared preferences.
 */
package com.example.tidy

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import com.google.gson.Gson
import com.valbedex.sqldelight.BlockedTask
import com.valbedex.sqldelight.Task
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackupService(
    private val taskService: TaskService,
    private val context: Context) {

    /**
     * Exceptions from reading, serializing or writing are caught here, logged and shown as a
     * toast.
     */
    suspend fun createBackup(uri: Uri?) {
        try {
            val blockers = taskService.getAllBlockers()
            val tasks = taskService.taskGetAll()
            val json = createBackupJson(tasks, blockers)
            createFile(uri, json)
            Toast.makeText(context, "Backup successful", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
                Toast.makeText(context, "Backup failed", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
        }
    }

    private suspend fun createFile(uri: Uri?, json: String) {
        withContext(Dispatchers.IO) {
            // A null Uri throws, and that exception reaches createBackup's catch; a null stream
            // skips the write without throwing.
            context.contentResolver.openOutputStream(uri!!)?.use {
                val bytes = json.toByteArray()
                it.write(bytes)
            }
        }
    }

    suspend fun importBackup(uri: Uri?) {
        // keep the tasks and their blockers for emergency restore
        val existing = taskService.taskGetAll()
        val existingBlockers = taskService.getAllBlockers()
        try {
            // A null stream returns before anything is deleted, so the store stays unchanged.
            val json = context.contentResolver.openInputStream(uri!!)?.bufferedReader()
                ?.use { it.readText() } ?: return
            val backup = Gson().fromJson<BackupDto>(json, BackupDto::class.java)

            val tasksToCreate = mutableListOf<Task>()
            val taskBlocks  = mutableListOf<BlockedTask>()
            for (task in backup.tasks) {
                tasksToCreate.add(Utils.toTask(task))
                // blockedBy holds comma-separated blocker ids, so "3,7" on task 5 gives
                // BlockedTask(5,3) and BlockedTask(5,7).
                val blockString = task.blockedBy
                if (blockString != null) {
                    val blockers = getBlockerFromString(blockString, task.id)
                    if (blockers.isNotEmpty())
                        taskBlocks += blockers
                }
            }
            // do the import
            taskService.taskDeleteAll()
            for (task in parentsFirst(tasksToCreate)) {
                taskService.saveTaskWithId(task)
            }
            // Links are added only after every task exists, so both ids refer to saved rows.
            for (blocker in taskBlocks) {
                val task = taskService.getTask(blocker.task_id)
                val blockedTask = task.copy(blockStatus = true)
                taskService.saveTask(task = blockedTask)
                taskService.blockTask(blocker.task_id, blocker.blockedBy_id)
            }
            Toast.makeText(context, "Import successful", Toast.LENGTH_SHORT).show()

        } catch (e: Exception) {
            // import failed restore tasks and blockers
            taskService.taskDeleteAll()
            // If this restore throws, the exception leaves importBackup uncaught.
            for (task in parentsFirst(existing)) {
                taskService.saveTaskWithId(task)
            }
            for (blocker in existingBlockers) {
                taskService.blockTask(blocker.task_id, blocker.blockedBy_id)
            }
            Toast.makeText(context, "Import failed", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }


    /**
     * Each parent before its subtasks, at any depth, as the parentId foreign key needs. A loop of
     * parents counts as deepest, and its insert fails.
     */
    private fun parentsFirst(tasks: List<Task>): List<Task> {
        val byId = tasks.associateBy { it.id }
        // The sort key is the length of the parent chain, followed through byId until a lookup
        // finds no task: a root counts 1, its child 2. take(tasks.size) stops a loop. sortedBy is
        // stable, so tasks of equal depth keep their order.
        return tasks.sortedBy { task -> generateSequence(task) { byId[it.parentId] }.take(tasks.size).count() }
    }

    private fun createBackupJson(tasks: List<Task>, taskBlocks: List<BlockedTask>): String {
        val taskIdToTaskBlocks: Map<Long, List<BlockedTask>> =
            taskBlocks.groupBy { it.task_id }
        val dtos = tasks.map {
            val blockList = taskIdToTaskBlocks[it.id]
            // A task with no blocker rows gets null here, not an empty string.
            val ids = blockList?.joinToString(",") { it.blockedBy_id.toString() }
            Utils.toTaskDto(it, ids)
        }
        return Gson().toJson(BackupDto(dtos))
    }

    private fun getBlockerFromString(blockString: String, id: Long): List<BlockedTask> {
        if (blockString.isEmpty()) return emptyList()
        val blockerIds = blockString.split(",")

        if (blockerIds.isEmpty()) return emptyList()
        // Empty pieces from "3,,7" are dropped and trim accepts "3, 7"; a non-numeric id throws,
        // which makes importBackup restore the snapshot.
        return blockerIds.filter { it.isNotEmpty() }.map { BlockedTask(id, it.trim().toLong()) }
    }

    suspend fun exportSilently() {
        val prefs = context.getSharedPreferences("backup_prefs", Context.MODE_PRIVATE)
        try {
            val uriString = prefs.getString("backup_uri", null)
            if (uriString == null) throw Exception("Failed to get saved Uri")
            val uri = Uri.parse(uriString)
            // The saved string is read as a folder Uri, and a null at either step ends in the
            // exception below.
            val treeUri = DocumentFile.fromTreeUri(context, uri)
            val timestamp = SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault()
            ).format(Date())
            val filename = "tidy_backup_$timestamp.json"
            val newFile = treeUri?.createFile("application/json", filename)
            val outUri = newFile?.uri
            if (outUri != null) {
                createBackup(outUri)
            } else throw Exception("failed to get file uri")
        } catch (e: Exception) { e.printStackTrace() }
    }

}
