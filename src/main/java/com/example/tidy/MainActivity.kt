/*
 * Shows MainScreen in the app theme and hands it the single TaskService that TidyApplication
 * creates on first access.
 */
package com.example.tidy

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.example.tidy.ui.screen.MainScreen
import com.example.tidy.ui.theme.TidyTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val taskService = (application as TidyApplication).taskService
        setContent { TidyTheme { MainScreen(taskService) } }
    }
}
