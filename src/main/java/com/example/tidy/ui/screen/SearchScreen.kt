/*
 * Filters every task from the shared StateFlow by a query held in remembered local state, and
 * recomputes the matches on each recomposition, so new or changed tasks show up while the query
 * stays put. The screen lives in a pager, and an effect keyed on the current page closes the soft
 * keyboard whenever another page is shown. Tapping a result sets it as the edit target and opens
 * add_task, the same route the home screen uses.
 */
package com.example.tidy.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.tidy.ui.component.taskComponents.TaskCard
import com.example.tidy.ui.component.topAppBar.TopAppBar
import com.example.tidy.viewModels.SharedViewModel

/** Every task whose title or description holds the text, in any case, hidden ones too. */
@Composable
fun SearchScreen(viewModel: SharedViewModel, navController: NavController, pagerState: PagerState) {
    val tasks by viewModel.tasks.collectAsState()
    var query by remember { mutableStateOf("") }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Reruns on every page change; the keyboard is left alone only while page 1 is current, so
    // leaving the search page closes it.
    LaunchedEffect(pagerState.currentPage) {
        if (pagerState.currentPage != 1) keyboardController?.hide()
    }
    // A blank query, such as three spaces, lists nothing rather than every task; otherwise "MILK"
    // matches the title "Buy milk".
    val found = if (query.isBlank()) emptyList() else tasks.filter {
        it.title.contains(query, ignoreCase = true) || it.description.contains(query, ignoreCase = true)
    }
    Column(Modifier.fillMaxSize()) {
        TopAppBar(title = "Search")
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            label = { Text("Search tasks") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
        )
        LazyColumn(
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(found, key = { it.id }) { task ->
                TaskCard(
                    task = task,
                    children = tasks.filter { it.parentId == task.id },
                    onClick = {
                        viewModel.startEdit(it)
                        navController.navigate("add_task")
                    }
                )
            }
        }
    }
}
