/*
 * Renders one task as a tappable Material card with leading icons, the title and a one-line
 * description, a column of status badges, then trailing icon buttons. TaskCard reads the Task
 * row's done, repeatType, frequencyNumber, dueDateAndTime, hide and blockStatus fields to choose
 * the colors, the strikethrough and which badges appear. It also counts the done entries in
 * children for the subtask badge. A single remembered gesture handler routes taps to onClick, and
 * a long press stores the press position and sets local state that is passed to TaskContextMenu.
 * Badge is the fixed-width icon-and-label row used by every status badge.
 */
package com.example.tidy.ui.component.taskComponents

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.TaskAlt
import androidx.compose.material.icons.outlined.Archive
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.valbedex.sqldelight.Task

/**
 * children is only counted for the subtask badge and is not drawn. hideScheduleBadge suppresses
 * the repeat and schedule badges but not the archived or blocked badges.
 */
@Composable
fun TaskCard(
    task: Task,
    children: List<Task>,
    modifier: Modifier = Modifier,
    onClick: (Task) -> Unit = {},
    leadingIcons: List<TaskIconAction> = emptyList(),
    trailingIconButtons: List<TaskIconAction> = emptyList(),
    contextMenuOptions: List<TaskContextAction> = emptyList(),
    hideScheduleBadge: Boolean = false,
) {
    // tapOffset keeps the last long-press position and stays Offset.Zero until the first long
    // press; both values survive recomposition through remember.
    var tapOffset by remember { mutableStateOf(Offset.Zero) }
    var showMenu by remember { mutableStateOf(false) }

    // Open tasks use secondaryContainer and finished tasks use surfaceVariant, so done cards stand
    // apart from pending ones.
    val cardColors = CardDefaults.cardColors(
        containerColor = if(!task.done) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surfaceVariant
    )

    // The handler is rebuilt whenever the options, the click callback or the task change, so the
    // lambdas inside never act on a stale task or menu list.
    val gestureHandler = remember(contextMenuOptions, onClick, task) {
        PointerInputEventHandler {
            detectTapGestures(
                onLongPress = {
                    if (contextMenuOptions.isNotEmpty()) {
                        // The position and the menu flag are only set when options exist, so with
                        // an empty list a long press does nothing.
                        tapOffset = it
                        showMenu = true
                    }
                },
                onTap = {
                    onClick(task)
                }
            )
        }
    }

    Card(
        modifier = modifier.fillMaxWidth().pointerInput(Unit, gestureHandler),
        shape = RoundedCornerShape(12.dp),
        colors = cardColors,
    ) {
        // Padding here is horizontal only; vertical padding sits on the text column, so icons and
        // badges center against the full row height.
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Components are taken by position as icon, description, action, tint and modifier;
            // the action is skipped because leading icons are not clickable.
            leadingIcons.forEach { (icon, contentDescription, _, iconTint, iconModifier) ->
                Icon(
                    imageVector = icon,
                    contentDescription = contentDescription,
                    modifier = iconModifier,
                    tint = iconTint
                )
            }
            // weight(1f) gives the text all the width left over, which pushes the badges and the
            // trailing buttons to the right edge.
            Column(
                modifier = Modifier.weight(1f).padding(vertical = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // No maxLines is set, so a long title wraps instead of being cut; done tasks get a
                // line through the title.
                Text(
                    text = task.title,
                    style = MaterialTheme.typography.bodyLarge,
                    overflow = TextOverflow.Ellipsis,
                    textDecoration = if(task.done) TextDecoration.LineThrough else TextDecoration.None
                )
                // isNotBlank also hides whitespace-only descriptions, and the 2.dp spacer goes
                // with them.
                if (task.description.isNotBlank()) {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = task.description,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }

            Column (
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // --- Subtasks ---
                if (children.isNotEmpty()) { // Only show for tasks with subtasks
                    // Status summary
                    val doneSubtasks = children.count { it.done }
                    // With three children of which two are done, this shows "2/3".
                    Badge(
                        text = "${doneSubtasks}/${children.size}",
                        imageVector = Icons.Default.TaskAlt,
                        contentDescription = "${doneSubtasks}/${children.size} Done"
                    )
                }

                // --- Recurring ---
                if (task.repeatType != "NONE" && !hideScheduleBadge) {
                    // For example, "WEEKLY" with a null frequencyNumber becomes "weekly" and then
                    // "Weekly", while any non-null frequencyNumber gives "Custom"; the content
                    // description still uses the raw repeatType.
                    var repeatText = if(task.frequencyNumber == null) task.repeatType.lowercase() else "Custom"

                    // Only the lowercased type is capitalized here, because "Custom" is already in
                    // its final form.
                    if(task.frequencyNumber == null && repeatText.isNotEmpty()) {
                        repeatText = repeatText.replaceFirstChar { it.uppercase() }
                    }

                    Badge(
                        text = repeatText,
                        imageVector = Icons.Default.Repeat,
                        contentDescription = "Repeats ${task.repeatType}"
                    )
                }

                // --- Scheduled ---
                if (task.repeatType == "NONE" && !hideScheduleBadge && task.dueDateAndTime != null) {
                    // This badge requires repeatType "NONE", so a card never shows both the repeat
                    // badge and the schedule badge.
                    Badge(
                        text = "Schedule",
                        imageVector = Icons.Default.CalendarToday,
                        contentDescription = "Scheduled"
                    )
                }

                // --- Archived ---
                if (task.hide) {
                    // The archived and blocked badges ignore hideScheduleBadge and can stack with
                    // every other badge.
                    Badge(
                        text = "Archived",
                        imageVector = Icons.Outlined.Archive,
                        contentDescription = "Archived"
                    )
                }

                // --- Blocked ---
                if (task.blockStatus) {
                    Badge(
                        text = "Blocked",
                        imageVector = Icons.Default.Block,
                        contentDescription = "Blocked"
                    )
                }
            }

            // Each trailing button calls its action with this card's task.
            trailingIconButtons.forEach { (icon, contentDescription, action, iconTint, iconModifier) ->
                IconButton(
                    onClick = { action(task) }
                ) {
                    Icon(
                        imageVector = icon,
                        contentDescription = contentDescription,
                        modifier = iconModifier,
                        tint = iconTint
                    )
                }
            }
        }

        // The menu reads showMenu and tapOffset from the long-press handler, and dismissing it
        // flips showMenu back.
        TaskContextMenu(
            showMenu = showMenu,
            tapOffset = tapOffset,
            onDismiss = { showMenu = !showMenu },
            options = contextMenuOptions
        )
    }
}

/**
 * The fixed 80.dp width makes stacked badges line up in one column whatever the label length, and
 * the onSecondaryContainer color is used even on the surfaceVariant background of done cards.
 */
@Composable
fun Badge(
    text: String,
    imageVector: ImageVector,
    contentDescription: String,
) {
    Row(
        modifier = Modifier.width(80.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Icon(
            imageVector = imageVector,
            contentDescription = contentDescription,
            modifier = Modifier.size(12.dp),
            tint = MaterialTheme.colorScheme.onSecondaryContainer
        )
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
