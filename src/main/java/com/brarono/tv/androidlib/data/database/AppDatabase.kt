package com.brarono.tv.androidlib.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelDao
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.history.ReminderDao
import com.brarono.tv.androidlib.data.log.LogDao
import com.brarono.tv.androidlib.data.log.LogEventBatch
import com.brarono.tv.androidlib.data.log.LogEventJson
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBDao

/**
 * The library's own database, built by [DatabaseManager]. Version 6; older versions are brought up
 * to date by the migrations in the migrations package (2 to 4, 4 to 5, 5 to 6).
 */
@Database(
    entities = [
        AnalyticsElement::class,
        LogEventBatch::class,
        LogEventJson::class,
        Reminder::class,
        STB::class,
        TVChannel::class
    ],
    version = 6,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun tvChannelDao(): TVChannelDao

    abstract fun logDao(): LogDao

    abstract fun reminderDao(): ReminderDao

    abstract fun stbDao(): STBDao

}
