/*
 * Holds one link between two task ids: a task and its blocker.
 */
package com.valbedex.sqldelight

data class BlockedTask (
  val task_id: Long,
  val blockedBy_id: Long,
)
