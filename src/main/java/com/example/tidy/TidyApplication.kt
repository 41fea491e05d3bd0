/*
 * Opens the database and builds the shared TaskService on first use, and gives WorkManager its
 * configuration.
 */
package com.example.tidy

import android.app.Application
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.Configuration
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.yourapp.db.AppDatabase

/** Holds the one TaskService of the process, shared by MainActivity and the workers. */
class TidyApplication : Application(), Configuration.Provider {
    /**
     * Lazy, so the database is only opened once the activity or a worker asks for the service.
     */
    val taskService by lazy {
        val driver = AndroidSqliteDriver(AppDatabase.Schema, this, "tidy.db",
            callback = object : AndroidSqliteDriver.Callback(AppDatabase.Schema) {
                // SQLite leaves foreign key checks off for each connection unless asked; this
                // turns them on, so constraints in the schema are enforced.
                override fun onConfigure(db: SupportSQLiteDatabase) = db.setForeignKeyConstraintsEnabled(true)
            })
        TaskService(AppDatabase(driver), ScheduleService(this))
    }

    // lets WorkManager.getInstance() start on demand, as InitializationProvider would
    override val workManagerConfiguration get() = Configuration.Builder().build()
}
