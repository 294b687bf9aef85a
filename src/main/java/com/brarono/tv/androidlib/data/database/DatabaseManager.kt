/*
 * Holds the one Room database for the app and builds it on first use. The builder gets the
 * registered migrations and the fallback rules, and it allows queries on the main thread. The
 * database property builds the instance when needed, using the application context.
 */
package com.brarono.tv.androidlib.data.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.BuildType
import com.brarono.tv.androidlib.data.database.migrations.Migration2_4
import com.brarono.tv.androidlib.data.database.migrations.Migration4_5
import com.brarono.tv.androidlib.data.database.migrations.Migration5_6

object DatabaseManager {
    /**
     * Null until initDatabase runs; once set it is never cleared here.
     */
    private var db: AppDatabase? = null
    private const val databaseName = "brarono"

    /**
     * Synchronized with the null check, so callers that race through database build only one
     * instance.
     */
    @Synchronized
    fun initDatabase(context: Context) {
        if (db != null) {
            return
        }

        val builder = Room.databaseBuilder(context, AppDatabase::class.java, databaseName)

        // The fallbacks are added after the migrations, and main-thread queries are allowed so
        // Room does not throw when called from the UI thread.
        db = addFallbacks(addMigrations(builder)).allowMainThreadQueries().build()
    }

    private fun addMigrations(builder: RoomDatabase.Builder<AppDatabase>): RoomDatabase.Builder<AppDatabase> {
        return builder.addMigrations(Migration2_4())
                .addMigrations(Migration4_5())
                .addMigrations(Migration5_6())
    }

    // Release builds recreate the database when no migration path exists; downgrades always do.
    private fun addFallbacks(builder: RoomDatabase.Builder<AppDatabase>): RoomDatabase.Builder<AppDatabase> {
        if (BuildType.isRelease()) {
            builder.fallbackToDestructiveMigration()
        }

        return builder.fallbackToDestructiveMigrationOnDowngrade()
    }

    val database: AppDatabase get() {
        // This check is not synchronized, but initDatabase checks again under its lock, so racing
        // callers still build only one instance.
        if (db == null) {
            // The !! throws NullPointerException if the provider has no context yet.
            initDatabase(ApplicationContextProvider.context!!)
        }
        return db!!
    }
}
