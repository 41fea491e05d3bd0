/*
 * Holds the fixed parts of the add-task screen as composable lambdas stored in the vals of one
 * object: the save and add icons, field labels, and the titles, messages and button texts of its
 * dialogs. Each lambda is created once and the same instance can be passed to any composable that
 * takes content. No state is shared between them, and none of them depends on call order. Some of
 * them read MaterialTheme colors at the moment they compose.
 */
package com.example.tidy.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Every val here is set up once, when the object is first used, so a caller that passes these
 * lambdas hands over the same instance on each recomposition.
 */
internal object `ComposableSingletons$AddTaskScreenKt` {
  /**
   * The content description gives the save icon a spoken label for accessibility services.
   */
  internal val saveIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Save, contentDescription = "Save Task")
  }

  internal val titleLabel: @Composable () -> Unit = {
    Text("Title")
  }

  internal val descriptionLabel: @Composable () -> Unit = {
    Text("Description")
  }

  /**
   * The RowScope receiver fits button content slots such as those of Material3 buttons. The error
   * color is read from the current theme each time this composes, so it follows theme changes.
   */
  internal val removeParentButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "Remove", color = MaterialTheme.colorScheme.error)
  }

  /**
   * The same "Ok" text is also kept in missingTitleOkText and duplicateDateOkText as separate
   * instances.
   */
  internal val pickerOkText: @Composable RowScope.() -> Unit = {
    Text(text = "Ok")
  }

  internal val removeParentTitle: @Composable () -> Unit = {
    Text("Remove Parent")
  }

  internal val removeParentText: @Composable () -> Unit = {
    Text("Conform remove parent")
  }

  internal val removeParentConfirmText: @Composable RowScope.() -> Unit = {
    Text(text = "Remove", color = MaterialTheme.colorScheme.error)
  }

  internal val removeParentCancelText: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
  }

  internal val missingTitleTitle: @Composable () -> Unit = {
    Text("Please Enter Title")
  }

  internal val missingTitleText: @Composable () -> Unit = {
    Text("Task can not be saved without a title.")
  }

  internal val missingTitleOkText: @Composable RowScope.() -> Unit = {
    Text(text = "Ok")
  }

  internal val customChipLabel: @Composable () -> Unit = {
    Text("Custom")
  }

  /**
   * Because contentDescription is null, accessibility services skip this icon, so its meaning must
   * come from the content around it.
   */
  internal val addDateIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Add, contentDescription = null)
  }

  internal val duplicateDateTitle: @Composable () -> Unit = {
    Text("Duplicate Date Chosen")
  }

  internal val duplicateDateText: @Composable () -> Unit = {
    Text("You have already selected this date, please chose different one.")
  }

  internal val duplicateDateOkText: @Composable RowScope.() -> Unit = {
    Text(text = "Ok")
  }

  internal val subTaskCloseText: @Composable RowScope.() -> Unit = {
    Text(text = "Close")
  }

  internal val subTaskAddText: @Composable RowScope.() -> Unit = {
    Text(text = "Add")
  }

  /**
   * This note uses a ColumnScope receiver, unlike the RowScope button texts, so it fits slots that
   * lay out their content as a column.
   */
  internal val subTaskNote: @Composable ColumnScope.() -> Unit = {
    Text(text = "The selected task properties will be removed once added as a subtask")
  }

  internal val removeSubTaskTitle: @Composable () -> Unit = {
    Text("Remove SubTask")
  }

  internal val removeSubTaskConfirmText: @Composable RowScope.() -> Unit = {
    Text(text = "Remove", color = MaterialTheme.colorScheme.error)
  }

  internal val removeSubTaskCancelText: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
  }

  internal val blockerCloseText: @Composable RowScope.() -> Unit = {
    Text(text = "Close")
  }

  internal val blockerAddText: @Composable RowScope.() -> Unit = {
    Text(text = "Add")
  }

  internal val removeBlockerTitle: @Composable () -> Unit = {
    Text("Remove Task")
  }

  /**
   * Like the other remove confirm texts, it uses the theme's error color to mark a destructive
   * action.
   */
  internal val removeBlockerConfirmText: @Composable RowScope.() -> Unit = {
    Text(text = "Remove", color = MaterialTheme.colorScheme.error)
  }
}
