/*
 * Keeps the automatic backup folder as Compose state and forwards backup actions to BackupService
 * and WorkService. Export and import run in viewModelScope, which ties them to the view model's
 * lifetime rather than to the screen's composition.
 */
package com.example.tidy.viewModels

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.tidy.BackupService
import com.example.tidy.WorkService
import kotlinx.coroutines.launch

class BackupViewModel(private val backupService: BackupService, private val workService: WorkService) : ViewModel() {
    /** The folder of the automatic backup, null until one is picked. */
    var backupFolder by mutableStateOf(workService.backupFolder())
        private set

    fun createBackup(uri: Uri?) = viewModelScope.launch { backupService.createBackup(uri) }

    fun importBackup(uri: Uri?) = viewModelScope.launch { backupService.importBackup(uri) }

    fun setAutoBackupFolder(folder: Uri) {
        workService.scheduleAutoBackup(folder)
        // Stores the Uri's text form only after the schedule call returns, so the screen shows the
        // folder exactly as it was picked.
        backupFolder = folder.toString()
    }
}
