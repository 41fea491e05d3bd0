/*
 * Draws the three-item navigation bar for the pager screens. The highlighted item is the one whose
 * route equals currentPage, and a tap scrolls the pager to that item's index.
 */
package com.example.tidy.ui.component

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch

/** Home, Search and Settings, in the order of MainScreen's pages; a tap moves the pager there. */
@Composable
fun BottomBar(currentPage: String, pagerState: PagerState) {
    // animateScrollToPage suspends and onClick does not, so the click launches it in this
    // composition-bound scope.
    val scope = rememberCoroutineScope()
    NavigationBar {
        // The position in this list is the page index passed to animateScrollToPage, so it must
        // stay in step with the pager's pages.
        listOf(
            Triple("home", "Home", Icons.Default.Home),
            Triple("search_screen", "Search", Icons.Default.Search),
            Triple("settings", "Settings", Icons.Default.Settings),
        ).forEachIndexed { page, (route, label, icon) ->
            NavigationBarItem(
                selected = currentPage == route,
                onClick = { scope.launch { pagerState.animateScrollToPage(page) } },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(label) },
            )
        }
    }
}
