/*
 * Provides typed read and write access to the Task and BlockedTask tables through an SQLDelight
 * driver. Each read returns a Query whose cursor lambda maps result columns by position into a
 * caller-supplied mapper. Each no-mapper overload passes a constructor such as ::Task. The inner
 * query classes store their arguments, bind them when the query runs, and register listeners on
 * the tables they read. Each write runs driver.execute and then notifyQueries with the table names
 * it changed, so Query objects listening on those tables are told to re-run. getLastRowInsertId
 * reads SQLite's last_insert_rowid, which is tracked per connection, so it only means something
 * right after an insert on the same connection.
 */
package com.valbedex.sqldelight

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class TaskQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns the tasks that blockedBy_id blocks: the join keeps BlockedTask rows whose blocker is
   * blockedBy_id and returns the Task matching each row's task_id. Cursor indices follow the
   * SELECT column order. The !! columns throw if the database holds NULL there. Indices 8 and 10
   * through 13 are nullable and pass through as null.
   */
  public fun <T : Any> getBlockedTasks(blockedBy_id: Long, mapper: (
    id: Long,
    title: String,
    done: Boolean,
    repeatType: String,
    repeatDays: String,
    description: String,
    hide: Boolean,
    createdAt: Long,
    parentId: Long?,
    blockStatus: Boolean,
    priority: Long?,
    dueDateAndTime: Long?,
    frequencyNumber: String?,
    endDate: Long?,
    repeatAfterDone: Boolean,
  ) -> T): Query<T> = GetBlockedTasksQuery(blockedBy_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8),
      cursor.getBoolean(9)!!,
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getBoolean(14)!!
    )
  }

  /**
   * Task's constructor is used as the mapper, so its parameters must match the mapper's fifteen
   * parameters in type and order.
   */
  public fun getBlockedTasks(blockedBy_id: Long): Query<Task> = getBlockedTasks(blockedBy_id,
      ::Task)

  /**
   * Works in the opposite direction to getBlockedTasks: it returns the blockers of task_id by
   * joining on BlockedTask.blockedBy_id and filtering on task_id.
   */
  public fun <T : Any> getBlockedByTasks(task_id: Long, mapper: (
    id: Long,
    title: String,
    done: Boolean,
    repeatType: String,
    repeatDays: String,
    description: String,
    hide: Boolean,
    createdAt: Long,
    parentId: Long?,
    blockStatus: Boolean,
    priority: Long?,
    dueDateAndTime: Long?,
    frequencyNumber: String?,
    endDate: Long?,
    repeatAfterDone: Boolean,
  ) -> T): Query<T> = GetBlockedByTasksQuery(task_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8),
      cursor.getBoolean(9)!!,
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getBoolean(14)!!
    )
  }

  public fun getBlockedByTasks(task_id: Long): Query<Task> = getBlockedByTasks(task_id,
      ::Task)

  /**
   * Yields one row when a task has this id and an empty result when none does; the filter is only
   * on id.
   */
  public fun <T : Any> getTaskById(id: Long, mapper: (
    id: Long,
    title: String,
    done: Boolean,
    repeatType: String,
    repeatDays: String,
    description: String,
    hide: Boolean,
    createdAt: Long,
    parentId: Long?,
    blockStatus: Boolean,
    priority: Long?,
    dueDateAndTime: Long?,
    frequencyNumber: String?,
    endDate: Long?,
    repeatAfterDone: Boolean,
  ) -> T): Query<T> = GetTaskByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8),
      cursor.getBoolean(9)!!,
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getBoolean(14)!!
    )
  }

  public fun getTaskById(id: Long): Query<Task> = getTaskById(id, ::Task)

  /**
   * Built with the Query factory that takes no table list, so it returns an ExecutableQuery with
   * no listeners, and nothing re-runs it after a write. Call it after saveTask, saveTaskWithId or
   * blockTask to read the rowid that insert assigned.
   */
  public fun getLastRowInsertId(): ExecutableQuery<Long> = Query(
    identifier = 121230129,
    driver = driver,
    fileName = "Task.sq",
    label = "getLastRowInsertId",
    query = "SELECT last_insert_rowid()"
  ) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Passing arrayOf("Task") as the table list makes this query re-run after any write that emits
   * "Task". Writes that only emit "BlockedTask" do not affect it.
   */
  public fun <T : Any> getAll(mapper: (
    id: Long,
    title: String,
    done: Boolean,
    repeatType: String,
    repeatDays: String,
    description: String,
    hide: Boolean,
    createdAt: Long,
    parentId: Long?,
    blockStatus: Boolean,
    priority: Long?,
    dueDateAndTime: Long?,
    frequencyNumber: String?,
    endDate: Long?,
    repeatAfterDone: Boolean,
  ) -> T): Query<T> = Query(-643802854,
      arrayOf("Task"), driver, "Task.sq", "getAll",
      """
      |SELECT Task.id, Task.title, Task.done, Task.repeatType, Task.repeatDays, Task.description, Task.hide, Task.createdAt, Task.parentId, Task.blockStatus, Task.priority, Task.dueDateAndTime, Task.frequencyNumber, Task.endDate, Task.repeatAfterDone FROM Task
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8),
      cursor.getBoolean(9)!!,
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getBoolean(14)!!
    )
  }

  public fun getAll(): Query<Task> = getAll(::Task)

  /**
   * Reads every blocking pair unfiltered; index 0 is the blocked task and index 1 is its blocker,
   * the same roles used in blockTask.
   */
  public fun <T : Any> getAllBlockers(mapper: (task_id: Long, blockedBy_id: Long) -> T): Query<T> =
      Query(-278372109, arrayOf("BlockedTask"), driver, "Task.sq", "getAllBlockers",
      """SELECT BlockedTask.task_id, BlockedTask.blockedBy_id FROM BlockedTask""") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!
    )
  }

  public fun getAllBlockers(): Query<BlockedTask> = getAllBlockers { task_id, blockedBy_id ->
    BlockedTask(
      task_id,
      blockedBy_id
    )
  }

  /**
   * NOT EXISTS returns true when no child has done != 1, including when the parent has no
   * children. Example: children with done 1 and 1 give true; 1 and 0 give false; no children give
   * true. A null parentId checks the top-level tasks instead.
   */
  public fun areAllChildrenDone(parentId: Long?): Query<Boolean> = AreAllChildrenDoneQuery(parentId)
      { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * No !! here because parentId is NULL for a top-level task. The mapper then receives null, while
   * a missing id gives no row at all.
   */
  public fun <T : Any> getParentId(id: Long, mapper: (parentId: Long?) -> T): Query<T> =
      GetParentIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun getParentId(id: Long): Query<GetParentId> = getParentId(id) { parentId ->
    GetParentId(
      parentId
    )
  }

  /**
   * Filters on done = 0, hide = 0 and an exact match on repeatType; no other column is tested.
   */
  public fun <T : Any> getNonDoneDailyTasksWithDueDate(repeatType: String, mapper: (
    id: Long,
    title: String,
    done: Boolean,
    repeatType: String,
    repeatDays: String,
    description: String,
    hide: Boolean,
    createdAt: Long,
    parentId: Long?,
    blockStatus: Boolean,
    priority: Long?,
    dueDateAndTime: Long?,
    frequencyNumber: String?,
    endDate: Long?,
    repeatAfterDone: Boolean,
  ) -> T): Query<T> = GetNonDoneDailyTasksWithDueDateQuery(repeatType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8),
      cursor.getBoolean(9)!!,
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getBoolean(14)!!
    )
  }

  public fun getNonDoneDailyTasksWithDueDate(repeatType: String): Query<Task> =
      getNonDoneDailyTasksWithDueDate(repeatType, ::Task)

  /**
   * Collects ids at every depth below taskId but not taskId itself, because the recursive seed
   * selects its children. Example: with 1 as parent of 2 and 2 as parent of 3,
   * getAllDescendants(1) yields 2 and 3.
   */
  public fun getAllDescendants(taskId: Long?): Query<Long> = GetAllDescendantsQuery(taskId) { cursor
      ->
    cursor.getLong(0)!!
  }

  /**
   * OR IGNORE makes SQLite skip a row that would break a table constraint instead of failing, so
   * re-blocking an existing pair can affect zero rows. The returned value is the driver's count of
   * changed rows.
   */
  public fun blockTask(task_id: Long, blockedBy_id: Long): QueryResult<Long> {
    val result = driver.execute(-1910440285,
        """INSERT OR IGNORE INTO BlockedTask(task_id, blockedBy_id)
        |VALUES (
        |?,
        |?
        |)""".trimMargin(), 2) {
          bindLong(0, task_id)
          bindLong(1, blockedBy_id)
        }
    // Emitting "BlockedTask" makes getBlockedTasks, getBlockedByTasks and getAllBlockers re-run;
    // getAll and getTaskById listen only on Task and stay as they are.
    notifyQueries(-1910440285) { emit ->
      emit("BlockedTask")
    }
    return result
  }

  /**
   * Deletes only rows where task_id is the blocked side, so rows in which this task blocks others
   * remain.
   */
  public fun removeAllBlocks(task_id: Long): QueryResult<Long> {
    val result = driver.execute(1847597204, """DELETE FROM BlockedTask WHERE task_id = ?""", 1) {
          bindLong(0, task_id)
        }
    notifyQueries(1847597204) { emit ->
      emit("BlockedTask")
    }
    return result
  }

  /**
   * Overwrites every column except id and createdAt. Parameters are bound by index in SET order,
   * not in Kotlin parameter order, and id comes last at index 13 for the WHERE clause.
   */
  public fun updateTask(
    title: String,
    done: Boolean,
    repeatType: String,
    repeatDays: String,
    description: String,
    hide: Boolean,
    parentId: Long?,
    blockStatus: Boolean,
    priority: Long?,
    frequencyNumber: String?,
    dueDateAndTime: Long?,
    repeatAfterDone: Boolean,
    endDate: Long?,
    id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-665873123,
        """UPDATE Task
        |SET
        |    title = ?,
        |    done = ?,
        |    repeatType = ?,
        |    repeatDays = ?,
        |    description = ?,
        |    hide = ?,
        |    parentId = ?,
        |    blockStatus = ?,
        |    priority = ?,
        |    frequencyNumber = ?,
        |    dueDateAndTime = ?,
        |    repeatAfterDone = ?,
        |    endDate = ?
        |WHERE id = ?""".trimMargin(), 14) {
          bindString(0, title)
          bindBoolean(1, done)
          bindString(2, repeatType)
          bindString(3, repeatDays)
          bindString(4, description)
          bindBoolean(5, hide)
          // bindLong with a null value binds SQL NULL, which makes the task top-level; the same
          // applies to the other nullable Long and String binds here.
          bindLong(6, parentId)
          bindBoolean(7, blockStatus)
          bindLong(8, priority)
          bindString(9, frequencyNumber)
          bindLong(10, dueDateAndTime)
          bindBoolean(11, repeatAfterDone)
          bindLong(12, endDate)
          bindLong(13, id)
        }
    notifyQueries(-665873123) { emit ->
      emit("Task")
    }
    return result
  }

  /**
   * Leaves id out of the column list so SQLite assigns it; use getLastRowInsertId on the same
   * connection to learn the new id.
   */
  public fun saveTask(
    title: String,
    done: Boolean,
    repeatType: String,
    repeatDays: String,
    description: String,
    hide: Boolean,
    createdAt: Long,
    parentId: Long?,
    blockStatus: Boolean,
    priority: Long?,
    frequencyNumber: String?,
    dueDateAndTime: Long?,
    repeatAfterDone: Boolean,
    endDate: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(54371217,
        """INSERT INTO Task(
        |    title,
        |    done,
        |    repeatType,
        |    repeatDays,
        |    description,
        |    hide,
        |    createdAt,
        |    parentId,
        |    blockStatus,
        |    priority,
        |    frequencyNumber,
        |    dueDateAndTime,
        |    repeatAfterDone,
        |    endDate
        |)
        |VALUES (
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?
        |)""".trimMargin(), 14) {
          bindString(0, title)
          bindBoolean(1, done)
          bindString(2, repeatType)
          bindString(3, repeatDays)
          bindString(4, description)
          bindBoolean(5, hide)
          bindLong(6, createdAt)
          // createdAt takes index 6 here, so every later index is one higher than in updateTask.
          // For example, parentId is 7 here and 6 there.
          bindLong(7, parentId)
          bindBoolean(8, blockStatus)
          bindLong(9, priority)
          bindString(10, frequencyNumber)
          bindLong(11, dueDateAndTime)
          bindBoolean(12, repeatAfterDone)
          bindLong(13, endDate)
        }
    notifyQueries(54371217) { emit ->
      emit("Task")
    }
    return result
  }

  /**
   * The statement deletes only the row with this id. Emitting both table names re-runs queries
   * listening on either Task or BlockedTask.
   */
  public fun deleteTask(id: Long): QueryResult<Long> {
    val result = driver.execute(1394647295, """
        |DELETE FROM Task
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindLong(0, id)
        }
    notifyQueries(1394647295) { emit ->
      emit("BlockedTask")
      emit("Task")
    }
    return result
  }

  /**
   * Has no WHERE clause and no parameters, so every Task row is removed and no binder lambda is
   * passed.
   */
  public fun deleteAllTasks(): QueryResult<Long> {
    val result = driver.execute(587205863, """DELETE FROM Task""", 0)
    notifyQueries(587205863) { emit ->
      emit("BlockedTask")
      emit("Task")
    }
    return result
  }

  /**
   * Same as saveTask, but the caller supplies id as the first column. Every later bind index is
   * one higher than in saveTask: title is 1, and endDate is 14 of 15.
   */
  public fun saveTaskWithId(
    id: Long?,
    title: String,
    done: Boolean,
    repeatType: String,
    repeatDays: String,
    description: String,
    hide: Boolean,
    createdAt: Long,
    parentId: Long?,
    blockStatus: Boolean,
    priority: Long?,
    frequencyNumber: String?,
    dueDateAndTime: Long?,
    repeatAfterDone: Boolean,
    endDate: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(168984434,
        """INSERT INTO Task(
        |    id,
        |    title,
        |    done,
        |    repeatType,
        |    repeatDays,
        |    description,
        |    hide,
        |    createdAt,
        |    parentId,
        |    blockStatus,
        |    priority,
        |    frequencyNumber,
        |    dueDateAndTime,
        |    repeatAfterDone,
        |    endDate
        |)
        |VALUES (
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?,
        |    ?
        |)""".trimMargin(), 15) {
          bindLong(0, id)
          bindString(1, title)
          bindBoolean(2, done)
          bindString(3, repeatType)
          bindString(4, repeatDays)
          bindString(5, description)
          bindBoolean(6, hide)
          bindLong(7, createdAt)
          bindLong(8, parentId)
          bindBoolean(9, blockStatus)
          bindLong(10, priority)
          bindString(11, frequencyNumber)
          bindLong(12, dueDateAndTime)
          bindBoolean(13, repeatAfterDone)
          bindLong(14, endDate)
        }
    notifyQueries(168984434) { emit ->
      emit("Task")
    }
    return result
  }

  /**
   * Changes only the done flag of this one row. A parent's done value is not recalculated here;
   * areAllChildrenDone can report whether its children are finished.
   */
  public fun updateDoneStatus(done: Boolean, id: Long): QueryResult<Long> {
    val result = driver.execute(1177486252, """UPDATE Task SET done = ? WHERE id = ?""", 2) {
          bindBoolean(0, done)
          bindLong(1, id)
        }
    notifyQueries(1177486252) { emit ->
      emit("Task")
    }
    return result
  }

  /**
   * The seed selects the task itself, unlike getAllDescendants. Example: with 1 as parent of 2 and
   * 2 as parent of 3, calling with taskId 1 and hide true sets hide on 1, 2 and 3. The taskId is
   * bound first because its placeholder appears in the CTE before the one for hide.
   */
  public fun updateTaskAndDescendantsHideStatus(taskId: Long, hide: Boolean): QueryResult<Long> {
    val result = driver.execute(346705968,
        """WITH RECURSIVE descendants(id) AS (
        |    SELECT id FROM Task WHERE id = ?
        |    UNION ALL
        |    SELECT t.id FROM Task t
        |    INNER JOIN descendants d ON t.parentId = d.id
        |)
        |UPDATE Task SET hide = ? WHERE id IN (SELECT id FROM descendants)""".trimMargin(), 2) {
          bindLong(0, taskId)
          bindBoolean(1, hide)
        }
    notifyQueries(346705968) { emit ->
      emit("Task")
    }
    return result
  }

  /**
   * Clears hide only on rows that are hidden and not done, so a task that is hidden and done stays
   * hidden.
   */
  public fun resetSkippedTasks(): QueryResult<Long> {
    val result = driver.execute(1304113950, """UPDATE Task SET hide = 0 WHERE hide = 1 AND done = 0""", 0)
    notifyQueries(1304113950) { emit ->
      emit("Task")
    }
    return result
  }

  /**
   * Listens on both Task and BlockedTask because the join reads both, so a change to either table
   * makes it re-run.
   */
  private inner class GetBlockedTasksQuery<out T : Any>(
    public val blockedBy_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Task", "BlockedTask", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Task", "BlockedTask", listener = listener)
    }

    /**
     * The mapper parameter here is the driver-level function that walks the whole cursor. The
     * per-row mapper given to the constructor is used by Query's execute helpers inside that walk.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2037156439,
        """
        |SELECT Task.id, Task.title, Task.done, Task.repeatType, Task.repeatDays, Task.description, Task.hide, Task.createdAt, Task.parentId, Task.blockStatus, Task.priority, Task.dueDateAndTime, Task.frequencyNumber, Task.endDate, Task.repeatAfterDone
        |FROM Task
        |JOIN BlockedTask ON Task.id = BlockedTask.task_id
        |WHERE BlockedTask.blockedBy_id = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, blockedBy_id)
    }

    override fun toString(): String = "Task.sq:getBlockedTasks"
  }

  /**
   * Like GetBlockedTasksQuery but joined on blockedBy_id, with the stored task_id bound as the
   * filter.
   */
  private inner class GetBlockedByTasksQuery<out T : Any>(
    public val task_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Task", "BlockedTask", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Task", "BlockedTask", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1634239278,
        """
        |SELECT Task.id, Task.title, Task.done, Task.repeatType, Task.repeatDays, Task.description, Task.hide, Task.createdAt, Task.parentId, Task.blockStatus, Task.priority, Task.dueDateAndTime, Task.frequencyNumber, Task.endDate, Task.repeatAfterDone
        |FROM Task
        |JOIN BlockedTask ON Task.id = BlockedTask.blockedBy_id
        |WHERE BlockedTask.task_id = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, task_id)
    }

    override fun toString(): String = "Task.sq:getBlockedByTasks"
  }

  /**
   * Listens only on Task, since the SELECT touches no other table.
   */
  private inner class GetTaskByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registration is keyed by table name, so any write that emits "Task" re-runs this query,
     * whichever row it changed.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Task", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Task", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1210802402,
        """
        |SELECT Task.id, Task.title, Task.done, Task.repeatType, Task.repeatDays, Task.description, Task.hide, Task.createdAt, Task.parentId, Task.blockStatus, Task.priority, Task.dueDateAndTime, Task.frequencyNumber, Task.endDate, Task.repeatAfterDone FROM Task
        |WHERE id = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "Task.sq:getTaskById"
  }

  /**
   * Holds a nullable parentId because the SQL text itself changes with null, as shown in execute.
   */
  private inner class AreAllChildrenDoneQuery<out T : Any>(
    public val parentId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Task", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Task", listener = listener)
    }

    // A null parent never matches with "=", so the operator switches to IS
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT NOT EXISTS (
        |    SELECT 1 FROM Task WHERE parentId ${ if (parentId == null) "IS" else "=" } ? AND done != 1
        |)
        """.trimMargin(), mapper, 1) {
      // For a null parentId this binds SQL NULL into the "IS ?" form, giving parentId IS NULL,
      // which matches the top-level tasks. The identifier passed is null because the text differs
      // between the two forms, so one cached statement cannot serve both.
      bindLong(0, parentId)
    }

    override fun toString(): String = "Task.sq:areAllChildrenDone"
  }

  /**
   * Reads the single parentId column of the row with this id.
   */
  private inner class GetParentIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Task", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Task", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(375026572, """SELECT parentId FROM Task WHERE id = ?""", mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "Task.sq:getParentId"
  }

  /**
   * Stores the repeatType string and binds it on each run; the done and hide filters are fixed in
   * the SQL.
   */
  private inner class GetNonDoneDailyTasksWithDueDateQuery<out T : Any>(
    public val repeatType: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Task", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Task", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1927275999,
        """SELECT Task.id, Task.title, Task.done, Task.repeatType, Task.repeatDays, Task.description, Task.hide, Task.createdAt, Task.parentId, Task.blockStatus, Task.priority, Task.dueDateAndTime, Task.frequencyNumber, Task.endDate, Task.repeatAfterDone FROM Task WHERE done = 0 AND hide = 0 AND repeatType = ?""",
        mapper, 1) {
      bindString(0, repeatType)
    }

    override fun toString(): String = "Task.sq:getNonDoneDailyTasksWithDueDate"
  }

  /**
   * Like AreAllChildrenDoneQuery, it switches between IS and = on the nullable taskId, so it also
   * passes a null statement identifier.
   */
  private inner class GetAllDescendantsQuery<out T : Any>(
    public val taskId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Task", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Task", listener = listener)
    }

    /**
     * The outer SELECT reads ids from Task again rather than returning the CTE directly, so each
     * id appears at most once even if the recursion reaches it more than once.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |WITH RECURSIVE descendants(id) AS (
        |    SELECT id FROM Task WHERE parentId ${ if (taskId == null) "IS" else "=" } ?
        |    UNION ALL
        |    SELECT t.id
        |    FROM Task t
        |    JOIN descendants d ON t.parentId = d.id
        |)
        |SELECT id FROM Task WHERE id IN (SELECT id FROM descendants)
        """.trimMargin(), mapper, 1) {
      // With a null taskId the seed becomes parentId IS NULL, so the result covers the top-level
      // tasks and every task below them.
      bindLong(0, taskId)
    }

    override fun toString(): String = "Task.sq:getAllDescendants"
  }
}
