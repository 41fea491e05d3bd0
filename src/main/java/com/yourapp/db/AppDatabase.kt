/*
 * Defines the database entry point. AppDatabase exposes taskQueries, and its companion builds the
 * private AppDatabaseImpl on a given SqlDriver and forwards Schema to the implementation's schema
 * object. The schema creates the Task and BlockedTask tables at version 1. Its migrate returns
 * without running any SQL, so moving from an older version changes no tables.
 */
package com.yourapp.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.valbedex.sqldelight.TaskQueries

/**
 * The database that SQLDelight would generate from Task.sq, written out by hand like TaskQueries.
 */
interface AppDatabase : Transacter {
  val taskQueries: TaskQueries

  companion object {
    val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = AppDatabaseImpl.Schema

    /**
     * Lets callers write AppDatabase(driver) as if the interface had a constructor.
     */
    operator fun invoke(driver: SqlDriver): AppDatabase = AppDatabaseImpl(driver)
  }
}

private class AppDatabaseImpl(driver: SqlDriver) : TransacterImpl(driver), AppDatabase {
  /**
   * Queries and transactions both go through the same driver passed to the constructor.
   */
  override val taskQueries: TaskQueries = TaskQueries(driver)

  object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long = 1

    // A subtask row points to its parent through parentId, a self-reference declared ON DELETE
    // CASCADE; priority, due date, frequency and end date may be NULL.
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Columns in the order of the SELECTs in TaskQueries; booleans are INTEGER 0/1.
      driver.execute(null, """
          |CREATE TABLE Task (
          |    id INTEGER PRIMARY KEY,
          |    title TEXT NOT NULL,
          |    done INTEGER NOT NULL DEFAULT 0,
          |    repeatType TEXT NOT NULL,
          |    repeatDays TEXT NOT NULL,
          |    description TEXT NOT NULL,
          |    hide INTEGER NOT NULL DEFAULT 0,
          |    createdAt INTEGER NOT NULL,
          |    parentId INTEGER REFERENCES Task(id) ON DELETE CASCADE,
          |    blockStatus INTEGER NOT NULL DEFAULT 0,
          |    priority INTEGER,
          |    dueDateAndTime INTEGER,
          |    frequencyNumber TEXT,
          |    endDate INTEGER,
          |    repeatAfterDone INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // Each row records that task_id waits on blockedBy_id. The composite key refuses the same
      // pair twice, and both columns are declared to cascade when either task is deleted.
      driver.execute(null, """
          |CREATE TABLE BlockedTask (
          |    task_id INTEGER NOT NULL REFERENCES Task(id) ON DELETE CASCADE,
          |    blockedBy_id INTEGER NOT NULL REFERENCES Task(id) ON DELETE CASCADE,
          |    PRIMARY KEY (task_id, blockedBy_id)
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
