/*
 * Wraps a single nullable parentId; null means no parent is set.
 */
package com.valbedex.sqldelight

data class GetParentId (
  val parentId: Long?,
)
