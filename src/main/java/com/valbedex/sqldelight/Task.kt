/*
 * Holds one task as immutable values: title, completion and hide flags, repeat settings, creation
 * time, block status, and nullable parent, priority, due, frequency and end fields.
 */
package com.valbedex.sqldelight

data class Task (
  val id: Long,
  val title: String,
  val done: Boolean,
  val repeatType: String,
  val repeatDays: String,
  val description: String,
  val hide: Boolean,
  val createdAt: Long,
  val parentId: Long?,
  val blockStatus: Boolean,
  val priority: Long?,
  val dueDateAndTime: Long?,
  val frequencyNumber: String?,
  val endDate: Long?,
  val repeatAfterDone: Boolean,
)
