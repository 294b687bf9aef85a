/*
 * Creates and shares one Room database for the prefetched EPG schedule tables. Builder turns a
 * Context into a database under a fixed name, and Provider keeps the single instance. Callers
 * without a Context can queue callbacks through Provider. The queue waits until provide(context)
 * or initialize creates the database, then runs and is emptied. Every Provider entry point is
 * synchronized on Provider, so the instance is created at most once.
 */
package com.brarono.tv.androidlib.workers.epg.store.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brarono.tv.androidlib.data.database.Converters
import com.brarono.tv.androidlib.workers.epg.store.room.dao.ChannelScheduleDao
import com.brarono.tv.androidlib.workers.epg.store.room.dao.ProgramDao
import com.brarono.tv.androidlib.workers.epg.store.room.dao.ScheduleDao
import com.brarono.tv.androidlib.workers.epg.store.room.dao.SeasonDao
import com.brarono.tv.androidlib.workers.epg.store.room.dao.SeriesDao
import com.brarono.tv.androidlib.workers.epg.store.room.entities.ChannelSchedule
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Program
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Schedule
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Season
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Series

@Database(
    entities = [ChannelSchedule::class, Schedule::class, Program::class, Season::class, Series::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(Converters::class)
internal abstract class PrefetcherDatabase : RoomDatabase() {

    abstract fun scheduleDao(): ScheduleDao
    abstract fun channelScheduleDao(): ChannelScheduleDao
    abstract fun programDao(): ProgramDao
    abstract fun seasonDao(): SeasonDao
    abstract fun seriesDao(): SeriesDao

    class Builder {
        private var context: Context? = null
        /**
         * A fixed name, so every Builder opens the same database file.
         */
        private val name: String = "brarono_epg_schedules"

        fun set(context: Context): Builder {
            this.context = context
            return this
        }

        /**
         * Throws IllegalArgumentException if set was never called. Room gets the application
         * context rather than the given one. On a schema version change with no migration, Room
         * drops and recreates the tables, so the cached schedules are discarded.
         */
        fun build(): PrefetcherDatabase {
            val context = context
                ?: throw IllegalArgumentException("Cannot provide null context for the database.")
            return Room.databaseBuilder(
                context.applicationContext,
                PrefetcherDatabase::class.java,
                name
            ).fallbackToDestructiveMigrationOnDowngrade()
                .fallbackToDestructiveMigration()
                .build()
        }

    }

    object Provider {
        private var database: PrefetcherDatabase? = null
        /**
         * Holds callbacks registered before the database exists. They are added by
         * provide(completion) and drained by runCompletions.
         */
        private val completions = mutableListOf<(PrefetcherDatabase) -> Unit>()

        /**
         * Builds the database on the first call and runs every queued callback with it before
         * returning it.
         */
        @Synchronized
        fun provide(context: Context): PrefetcherDatabase {
            return if (database == null) {
                createDatabase(context)
                    .also {
                        database = it
                        runCompletions(it)
                    }
            } else {
                database!!
            }
        }

        /**
         * If the database exists, the callback runs at once; otherwise it waits for the creating
         * call. Either way it runs while the Provider lock is held.
         */
        @Synchronized
        fun provide(completion: (PrefetcherDatabase) -> Unit) {
            if (database == null) {
                completions += completion
            } else {
                completion(database!!)
            }
        }

        @Synchronized
        fun initialize(context: Context) {
            if (database != null) return

            createDatabase(context).also {
                database = it
                runCompletions(it)
            }
        }

        private fun runCompletions(database: PrefetcherDatabase) {
            completions.forEach {
                it.invoke(database)
            }
            // Clearing the list stops any later creation path from calling the same callbacks
            // again.
            completions.clear()
        }

        private fun createDatabase(context: Context): PrefetcherDatabase {
            return Builder().set(context).build()
        }
    }

}
