/*
 * Builds the home list from the shared task StateFlow. Hidden tasks are dropped first, so neither
 * a top-level card nor any child lookup can show one. Each top-level card gets its direct children
 * and the same getChildren lambda, so deeper levels come from repeated lookups over that one
 * visible list. Card actions call SharedViewModel directly. The edit action and the add button
 * both set the view model's edit target first and only then open the add_task route, so that
 * screen opens on the right task.
 */
package com.example.tidy.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.tidy.ui.component.subTaskComponents.SubTaskCard
import com.example.tidy.ui.component.topAppBar.TopAppBar
import com.example.tidy.viewModels.SharedViewModel

/** The top-level tasks that are not hidden, higher priority first, each with its subtask tree. */
@Composable
fun HomeScreen(viewModel: SharedViewModel, navController: NavController) {
    val tasks by viewModel.tasks.collectAsState()
    val visible = tasks.filter { !it.hide }
    // Each call scans the whole visible list, so one lookup costs time linear in its size. A task
    // whose parent is hidden is neither top-level nor found under a visible card, so it appears
    // nowhere on this screen.
    val getChildren = { id: Long -> visible.filter { it.parentId == id } }
    Box(Modifier.fillMaxSize()) {
        Column {
            TopAppBar(title = "Tidy", actions = {
                IconButton(onClick = { viewModel.resetSkippedTasks() }) {
                    Icon(Icons.Default.Restore, contentDescription = "Show Skipped Tasks")
                }
            })
            LazyColumn(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A task with no priority sorts as 0, so priorities 3, null and -1 come out in
                // that order. Using the task id as the key keeps each row's state attached to its
                // task when the list changes.
                items(visible.filter { it.parentId == null }.sortedByDescending { it.priority ?: 0 }, key = { it.id }) { task ->
                    SubTaskCard(
                        task = task,
                        children = getChildren(task.id),
                        toggleDoneStatus = { viewModel.toggleDoneStatus(it) },
                        toggleExpandStatus = viewModel::toggleExpandStatus,
                        deleteTask = { id, deleteIncomplete -> viewModel.deleteTask(id, deleteIncomplete) },
                        onEdit = {
                            viewModel.startEdit(it)
                            navController.navigate("add_task")
                        },
                        onSkip = { viewModel.skipTask(it) },
                        expandList = viewModel.expandList,
                        getChildren = getChildren,
                    )
                }
            }
        }
        // startAdd runs before navigation, clearing the edit target so the add screen opens empty
        // instead of showing the last task edited.
        FloatingActionButton(
            onClick = {
                viewModel.startAdd()
                navController.navigate("add_task")
            },
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)
        ) {
            Icon(Icons.Default.Add, contentDescription = "Add Task")
        }
    }
}
