package com.example.tidy.ui.component.taskComponents

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.valbedex.sqldelight.Task

/**
 * An icon on a TaskCard; onClick gets the card's task. If tint is left Unspecified, the icon is
 * drawn untinted.
 */
data class TaskIconAction(
    val icon: ImageVector,
    val contentDescription: String,
    val onClick: (Task) -> Unit = {},
    val tint: Color = Color.Unspecified,
    val modifier: Modifier = Modifier,
)
