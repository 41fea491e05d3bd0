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
import androidx.compose.runtime.Composer

/**
 * Holds each content block as one shared instance, so every user gets the same object instead of a
 * new one per composition; no block captures outside state, which is what makes sharing possible.
 */
// The Compose compiler already makes each composable lambda below a lambda instance of its own: a
// second instance around it would call a scoped (RowScope, ColumnScope) block as the wrong function.
@Suppress("UNUSED_PARAMETER")
private fun composableLambdaInstance(key: Int, tracked: Boolean, block: Any): Any = block

// A cast to a function type checks its arity, and a lambda instance answers 2 whatever its block
// takes: the scoped blocks are handed over unchecked, here and in AddTaskScreen's slots.
@Suppress("UNCHECKED_CAST")
internal fun <T> scoped(block: Any): T = block as T

@Suppress("FunctionName", "UNCHECKED_CAST")
internal object `ComposableSingletons$AddTaskScreenKt` {
  /**
   * The cast exposes the block as a plain function taking the Composer and an Int of change flags;
   * the declared type must match the block's parameters or the call fails at runtime.
   */
  internal val `lambda$-1155089201`: (Composer, Int) -> Unit =
      composableLambdaInstance(-1155089201, false, @Composable {
    // This description is what accessibility services announce for the icon.
    Icon(imageVector = Icons.Filled.Save, contentDescription = "Save Task")
  }) as (Composer, Int) -> Unit

  internal val `lambda$1125433962`: (Composer, Int) -> Unit =
      composableLambdaInstance(1125433962, false, @Composable {
    Text("Title")
  }) as (Composer, Int) -> Unit

  internal val `lambda$-806880813`: (Composer, Int) -> Unit =
      composableLambdaInstance(-806880813, false, @Composable {
    Text("Description")
  }) as (Composer, Int) -> Unit

  /**
   * Row-scoped blocks fit slots that hand their content a RowScope; the scope is ignored, so only
   * the slot type decides which variant applies. The colour is read from the theme during
   * composition, so it follows theme changes.
   */
  internal val `lambda$-500288337`: (RowScope, Composer, Int) -> Unit =
      composableLambdaInstance(-500288337, false, @Composable { _: RowScope ->
    Text(text = "Remove", color = MaterialTheme.colorScheme.error)
  }).let { scoped(it) }

  internal val `lambda$620187366`: (RowScope, Composer, Int) -> Unit =
      composableLambdaInstance(620187366, false, @Composable { _: RowScope ->
    Text(text = "Ok")
  }).let { scoped(it) }

  internal val `lambda$-1423811216`: (Composer, Int) -> Unit =
      composableLambdaInstance(-1423811216, false, @Composable {
    Text("Remove Parent")
  }) as (Composer, Int) -> Unit

  internal val `lambda$936949681`: (Composer, Int) -> Unit =
      composableLambdaInstance(936949681, false, @Composable {
    Text("Conform remove parent")
  }) as (Composer, Int) -> Unit

  internal val `lambda$-271689431`: (RowScope, Composer, Int) -> Unit =
      composableLambdaInstance(-271689431, false, @Composable { _: RowScope ->
    Text(text = "Remove", color = MaterialTheme.colorScheme.error)
  }).let { scoped(it) }

  internal val `lambda$154865067`: (RowScope, Composer, Int) -> Unit =
      composableLambdaInstance(154865067, false, @Composable { _: RowScope ->
    Text(text = "Cancel")
  }).let { scoped(it) }

  internal val `lambda$-559397542`: (Composer, Int) -> Unit =
      composableLambdaInstance(-559397542, false, @Composable {
    Text("Please Enter Title")
  }) as (Composer, Int) -> Unit

  internal val `lambda$517155867`: (Composer, Int) -> Unit =
      composableLambdaInstance(517155867, false, @Composable {
    Text("Task can not be saved without a title.")
  }) as (Composer, Int) -> Unit

  internal val `lambda$370682259`: (RowScope, Composer, Int) -> Unit =
      composableLambdaInstance(370682259, false, @Composable { _: RowScope ->
    Text(text = "Ok")
  }).let { scoped(it) }

  internal val `lambda$-405507857`: (Composer, Int) -> Unit =
      composableLambdaInstance(-405507857, false, @Composable {
    Text("Custom")
  }) as (Composer, Int) -> Unit

  internal val `lambda$974707522`: (Composer, Int) -> Unit =
      composableLambdaInstance(974707522, false, @Composable {
    // A null description marks the icon as decorative, so accessibility services skip it.
    Icon(imageVector = Icons.Default.Add, contentDescription = null)
  }) as (Composer, Int) -> Unit

  internal val `lambda$2067769070`: (Composer, Int) -> Unit =
      composableLambdaInstance(2067769070, false, @Composable {
    Text("Duplicate Date Chosen")
  }) as (Composer, Int) -> Unit

  internal val `lambda$-246036147`: (Composer, Int) -> Unit =
      composableLambdaInstance(-246036147, false, @Composable {
    Text("You have already selected this date, please chose different one.")
  }) as (Composer, Int) -> Unit

  internal val `lambda$-37063979`: (RowScope, Composer, Int) -> Unit =
      composableLambdaInstance(-37063979, false, @Composable { _: RowScope ->
    Text(text = "Ok")
  }).let { scoped(it) }

  internal val `lambda$-1837145234`: (RowScope, Composer, Int) -> Unit =
      composableLambdaInstance(-1837145234, false, @Composable { _: RowScope ->
    Text(text = "Close")
  }).let { scoped(it) }

  internal val `lambda$-1462136809`: (RowScope, Composer, Int) -> Unit =
      composableLambdaInstance(-1462136809, false, @Composable { _: RowScope ->
    Text(text = "Add")
  }).let { scoped(it) }

  /**
   * This block takes ColumnScope, so it fits only slots that give their content a column scope.
   */
  internal val `lambda$1924755733`: (ColumnScope, Composer, Int) -> Unit =
      composableLambdaInstance(1924755733, false, @Composable { _: ColumnScope ->
    Text(text = "The selected task properties will be removed once added as a subtask")
  }).let { scoped(it) }

  internal val `lambda$-1584600946`: (Composer, Int) -> Unit =
      composableLambdaInstance(-1584600946, false, @Composable {
    Text("Remove SubTask")
  }) as (Composer, Int) -> Unit

  internal val `lambda$-228563979`: (RowScope, Composer, Int) -> Unit =
      composableLambdaInstance(-228563979, false, @Composable { _: RowScope ->
    Text(text = "Remove", color = MaterialTheme.colorScheme.error)
  }).let { scoped(it) }

  internal val `lambda$109723571`: (RowScope, Composer, Int) -> Unit =
      composableLambdaInstance(109723571, false, @Composable { _: RowScope ->
    Text(text = "Cancel")
  }).let { scoped(it) }

  internal val `lambda$655141994`: (RowScope, Composer, Int) -> Unit =
      composableLambdaInstance(655141994, false, @Composable { _: RowScope ->
    Text(text = "Close")
  }).let { scoped(it) }

  internal val `lambda$260985555`: (RowScope, Composer, Int) -> Unit =
      composableLambdaInstance(260985555, false, @Composable { _: RowScope ->
    Text(text = "Add")
  }).let { scoped(it) }

  internal val `lambda$1545551881`: (Composer, Int) -> Unit =
      composableLambdaInstance(1545551881, false, @Composable {
    Text("Remove Task")
  }) as (Composer, Int) -> Unit

  internal val `lambda$-972980816`: (RowScope, Composer, Int) -> Unit =
      composableLambdaInstance(-972980816, false, @Composable { _: RowScope ->
    Text(text = "Remove", color = MaterialTheme.colorScheme.error)
  }).let { scoped(it) }
}
