/*
 * Shows three menu items that each open a system document picker through an activity-result
 * launcher, plus a line naming the automatic backup folder. Each launcher's callback hands the
 * picked Uri to BackupViewModel. The export and import callbacks pass the Uri on even when the
 * user cancels and it is null, while the folder callback acts only on a non-null tree. The folder
 * line reads backupFolder, which is Compose state, so it redraws as soon as setAutoBackupFolder
 * stores a new value.
 */
package com.example.tidy.ui.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.FileUpload
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.tidy.ui.component.menu.OutlinedMenuItem
import com.example.tidy.ui.component.topAppBar.TopAppBar
import com.example.tidy.viewModels.BackupViewModel

/** Export to a file, import from one, and the folder of the daily automatic backup. */
@Composable
fun BackupScreen(backupViewModel: BackupViewModel) {
    // CreateDocument with the JSON MIME type asks where to write a new file; the suggested file
    // name is supplied later, when launch is called.
    val export = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) {
        backupViewModel.createBackup(it)
    }
    val import = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) {
        backupViewModel.importBackup(it)
    }
    // OpenDocumentTree yields a folder tree Uri, or null when cancelled; a null is dropped, so the
    // schedule and the shown folder stay as they were.
    val folder = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) {
        if (it != null) backupViewModel.setAutoBackupFolder(it)
    }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        TopAppBar(title = "Backup")
        val itemModifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
        OutlinedMenuItem("Export", itemModifier, onClick = { export.launch("tidy_backup.json") }) {
            Icon(Icons.Default.FileUpload, contentDescription = null)
        }
        OutlinedMenuItem("Import", itemModifier, onClick = { import.launch(arrayOf("application/json")) }) {
            Icon(Icons.Default.FileDownload, contentDescription = null)
        }
        // Launching with null opens the folder picker with no suggested starting location.
        OutlinedMenuItem("Automatic Backup", itemModifier, onClick = { folder.launch(null) }) {
            Icon(Icons.Default.Folder, contentDescription = null)
        }
        Text(
            text = backupViewModel.backupFolder?.let { "Backup folder: $it" } ?: "No backup folder chosen",
            modifier = itemModifier
        )
    }
}
