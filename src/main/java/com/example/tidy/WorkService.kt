/*
 * Stores the folder picked for automatic backups and queues a daily BackupWorker. That worker runs
 * BackupService.exportSilently with the shared TaskService, without any user action.
 */
package com.example.tidy

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/** The automatic backup: the folder kept in prefs backup_prefs/backup_uri and its daily work. */
class WorkService(private val context: Context) {
    private val prefs get() = context.getSharedPreferences("backup_prefs", Context.MODE_PRIVATE)

    fun backupFolder(): String? = prefs.getString("backup_uri", null)

    fun scheduleAutoBackup(folder: Uri) {
        // Persisting the grant keeps access to the folder across restarts, which the daily worker
        // needs because it runs without the picker.
        context.contentResolver.takePersistableUriPermission(
            folder, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        prefs.edit().putString("backup_uri", folder.toString()).apply()
        // KEEP leaves an existing daily job and its timing in place, so picking another folder
        // only updates the stored uri.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "auto_backup", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<BackupWorker>(1, TimeUnit.DAYS).build()
        )
    }
}

class BackupWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val taskService = (applicationContext as TidyApplication).taskService
        // on the main thread for the toast that createBackup shows
        withContext(Dispatchers.Main) { BackupService(taskService, applicationContext).exportSilently() }
        return Result.success()
    }
}
