/*
 * Shows a settings page with a single Backup menu item, which navigates to the backup_screen
 * route; the chevron icon marks it as leading on to another screen.
 */
package com.example.tidy.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.tidy.ui.component.menu.OutlinedMenuItem
import com.example.tidy.ui.component.topAppBar.TopAppBar

@Composable
fun SettingsScreen(navController: NavController) {
    Column(Modifier.fillMaxSize()) {
        TopAppBar(title = "Settings")
        // The padding here applies on every side, while the backup screen pads its items only
        // horizontally.
        OutlinedMenuItem(
            menuName = "Backup",
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            onClick = { navController.navigate("backup_screen") }
        ) {
            Icon(Icons.Default.ChevronRight, contentDescription = null)
        }
    }
}
