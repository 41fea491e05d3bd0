/*
 * Holds what one task context menu entry shows and the callback it runs when chosen.
 */
package com.example.tidy.ui.component.taskComponents

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class TaskContextAction(
    val label: String,
    val icon: ImageVector,
    val contentDescription: String,
    val onClick: () -> Unit,
    val color: Color = Color.Unspecified
)
