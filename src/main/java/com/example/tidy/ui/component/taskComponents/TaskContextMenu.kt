/*
 * Shows a dropdown menu next to where the user tapped, with one item per TaskContextAction in list
 * order. Each item's label and icon use the action's color. Picking an item first dismisses the
 * menu, then runs that action's callback.
 */
package com.example.tidy.ui.component.taskComponents

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

/**
 * The menu never changes showMenu itself, so it stays open until the caller sets that flag false,
 * normally from onDismiss. An empty options list opens a menu with no items.
 */
@Composable
fun TaskContextMenu(
    showMenu: Boolean,
    tapOffset: Offset,
    onDismiss: () -> Unit,
    options: List<TaskContextAction> // Receive the list here
) {
    // Density turns the tap position, given in pixels, into the dp units that DpOffset needs.
    val density = LocalDensity.current

    // The offset counts from the menu's anchor, and y is raised 45dp above the tap. For example,
    // at density 2 a tap at (200px, 300px) becomes x = 100dp and y = 150dp - 45dp = 105dp.
    DropdownMenu(
        expanded = showMenu,
        onDismissRequest = onDismiss,
        offset = DpOffset(
            x = with(density) { tapOffset.x.toDp() },
            y = with(density) { tapOffset.y.toDp() - 45.dp }
        ),
        shape = RoundedCornerShape(16.dp),
        tonalElevation = 4.dp,
        shadowElevation = 8.dp
    ) {
        // Iterate over the options that were passed in
        options.forEach { action ->
            DropdownMenuItem(
                text = {
                    Text(
                        text = action.label,
                        color = action.color,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodyMedium
                    )
                },
                onClick = {
                    onDismiss()
                    action.onClick() // Trigger the specific action provided
                },
                leadingIcon = {
                    Icon(
                        imageVector = action.icon,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = action.color
                    )
                }
            )
        }
    }
}
