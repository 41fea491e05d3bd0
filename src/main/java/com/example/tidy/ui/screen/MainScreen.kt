/*
 * Builds the app's root UI: a Scaffold around a NavHost whose "home" route holds a three-page
 * horizontal pager (home, search, settings), with separate "add_task" and "backup_screen" routes.
 * Two view models are made through factories: SharedViewModel from the given TaskService, used by
 * the home, search and add-task screens, and BackupViewModel, built from a BackupService and a
 * WorkService, for the backup screen. One pager state is shared by the pager, the bottom bar and
 * the search screen, so any of them can change the page. The bottom bar shows only while "home" is
 * the current route.
 */
package com.example.tidy.ui.screen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.example.tidy.BackupService
import com.example.tidy.TaskService
import com.example.tidy.WorkService
import com.example.tidy.ui.component.BottomBar
import com.example.tidy.viewModels.BackupViewModel
import com.example.tidy.viewModels.SharedViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MainScreen(taskService: TaskService) {
    val navController = rememberNavController()

    // Read as state so that a route change recomposes the screen and the bottom bar's visibility
    // updates.
    val currentNavBackStackEntry by navController.currentBackStackEntryAsState()
    // Null until the graph has a current entry; the bottom bar stays hidden in that case.
    val currentDestination = currentNavBackStackEntry?.destination?.route

    // ШАРИМ VIEWMODEL МЕЖДУ ЭКРАНАМИ
    val factory = viewModelFactory {
        // The initializer runs only when the view model store has no SharedViewModel yet, so later
        // recompositions keep the first instance.
        initializer {
            SharedViewModel(
                taskService
            )
        }
    }

    // The view model is resolved outside NavHost, so every route gets this same instance.
    val sharedViewModel: SharedViewModel = viewModel(factory = factory)

    // ШАРИМ VIEWMODEL ДЛЯ РАБОТЫ С ЭКСПОРТОМ И ИМПОРТОМ
    val context = LocalContext.current
    val workService = WorkService(context)
    val backupService = BackupService(taskService, context)
    val backupFactory = viewModelFactory {
        // Like the shared one, this runs once per store, so the view model keeps the services
        // captured on its first creation.
        initializer {
            BackupViewModel(
                backupService,
                workService
            )
        }
    }
    val backupViewModel: BackupViewModel = viewModel(factory = backupFactory)

    // СПИСОК СТРАНИЦ В ПАГЕРЕ
    val pages = listOf("home", "search_screen", "settings")

    // ЗДЕСЬ ПАГЕР
    val pagerState = rememberPagerState(pageCount = { pages.size })
    // Maps the pager index to a page name for the bottom bar; for example, page 1 gives
    // "search_screen".
    val currentPage = pages[pagerState.currentPage]

    // use coroutineScope для операций в корутине
    val scope = rememberCoroutineScope()

    // ПЕРЕХВАТЧИК НАЖАТИЯ НАЗАД
    BackHandler(enabled = (!pagerState.isScrollInProgress && pagerState.currentPage in (1..2))) {
        // Если пагер не прокручивается и открыта страница 1 или 2, возвращаемся на первую
        scope.launch { pagerState.scrollToPage(0) }
    }

    Scaffold(
        bottomBar = {
            if (currentDestination == "home") {
                BottomBar(currentPage, pagerState)
            }
        }
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = "home",
            modifier = Modifier.padding(innerPadding),
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None }
        ) {
            composable("home") {
                Box(contentAlignment = Alignment.TopStart) {
                    // A beyond-viewport count of 2 keeps all three pages composed, so each page
                    // keeps its state while the user swipes.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize(),
                        beyondViewportPageCount = 2
                    ) { page ->
                        when (page) {
                            0 -> HomeScreen(
                                viewModel = sharedViewModel,
                                navController = navController
                            )

                            1 -> SearchScreen(
                                viewModel = sharedViewModel,
                                navController = navController,
                                pagerState = pagerState
                            )

                            2 -> SettingsScreen(navController)
                        }
                    }
                }
            }

            // The bottom bar is hidden on this route. The pager state lives in MainScreen, so the
            // page is kept on return.
            composable("add_task") {
                AddTaskScreen(
                    viewModel = sharedViewModel,
                    navController = navController
                )
            }

            composable("backup_screen") {
                BackupScreen(backupViewModel)
            }
        }
    }
}
