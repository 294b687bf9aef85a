/*
 * Room migration from version 4 to 5 that runs three steps in order: it adds an environment column
 * to both log event tables, rebuilds STB with a platform column, and creates TVChannel. The
 * environment step reads LibrarySettings. When an environment with a discover URL is present,
 * every row still holding the placeholder default is set to that URL; otherwise both log tables
 * are emptied. The placeholder string is shared by the column DEFAULT and the update filter.
 */
package com.brarono.tv.androidlib.data.database.migrations

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.util.log.Log

class Migration4_5 : Migration(4, 5) {

    /**
     * The column DEFAULT writes this placeholder and the update's WHERE clause matches it, so both
     * depend on this one value.
     */
    private val defaultValue = "UNKNOWN"

    override fun migrate(database: SupportSQLiteDatabase) {
        Log.e(TAG, "Migrating AppDatabase from version 4 to 5")
        addEnvironmentColumnLogEvent(database)
        updateStbTable(database)
        createChannelTable(database)
    }

    private fun createChannelTable(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS makes this a no-op when a TVChannel table is already present.
        database.execSQL("CREATE TABLE IF NOT EXISTS `TVChannel` (\n    `appLinkPosterArtUri` TEXT, \n    `appLinkIconUri` TEXT, \n    `appLinkText` TEXT, \n    `appLinkIntentUri` TEXT, \n    `packageName` TEXT, \n    `appLinkColor` INTEGER NOT NULL, \n    `defaultNumber` TEXT, \n    `channelOriginatorType` INTEGER NOT NULL, \n    `dvbId` TEXT, `name` TEXT, \n    `defaultLogo` TEXT, \n    `squareLogo` TEXT, \n    `entitlements` TEXT, \n    `audioOnly` INTEGER NOT NULL, \n    `minimumAge` INTEGER, \n    `adult` INTEGER NOT NULL, \n    `rights` TEXT, \n    `enabled` INTEGER NOT NULL, \n    `replayHours` INTEGER NOT NULL, \n    `npvrRecordHours` INTEGER NOT NULL, \n    `resolution` INTEGER, \n    `catalogs` TEXT, \n    `channelId` TEXT, \n    `tvInputId` TEXT, \n    `id` TEXT NOT NULL, \n    PRIMARY KEY(`id`)\n)")
    }

    private fun updateStbTable(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE new_STB (\n    id TEXT PRIMARY KEY NOT NULL,\n    name TEXT,\n    type TEXT,\n    platform TEXT,\n    entitlementId TEXT,\n    serial TEXT,\n    recording TEXT\n)")
        // Every existing STB row gets platform 'STB', and the other columns are copied unchanged.
        database.execSQL("INSERT INTO new_STB (id, name, type, platform, entitlementId, serial, recording)\nSELECT id, name, type, 'STB', entitlementId, serial, recording FROM STB")
        database.execSQL("DROP TABLE STB")
        database.execSQL("ALTER TABLE new_STB RENAME TO STB")
    }

    private fun addEnvironmentColumnLogEvent(database: SupportSQLiteDatabase) {
        // discoverUrl is read before the columns are added. It is null-checked below together with
        // hasEnvironment.
        val discoverUrl = LibrarySettings.environment.discoverUrl
        addEnvironmentColumn(database, "LogEventBatch")
        addEnvironmentColumn(database, "LogEventJson")
        // Without both a configured environment and a discover URL, no value replaces the
        // placeholder. The else branch deletes every row of both log tables instead.
        if (LibrarySettings.hasEnvironment && discoverUrl != null) {
            updateEnvironmentDefaultValue(
                database,
                "LogEventBatch",
                discoverUrl
            )
            updateEnvironmentDefaultValue(
                database,
                "LogEventJson",
                discoverUrl
            )
        } else {
            removeAll(database, "LogEventBatch")
            removeAll(database, "LogEventJson")
        }
    }

    private fun addEnvironmentColumn(database: SupportSQLiteDatabase, tableName: String) {
        // SQLite requires a non-null DEFAULT when adding a NOT NULL column with ALTER TABLE.
        // Existing rows receive the placeholder.
        database.execSQL(
            "ALTER TABLE $tableName ADD environment TEXT NOT NULL DEFAULT '$defaultValue'"
        )
    }

    private fun updateEnvironmentDefaultValue(
        database: SupportSQLiteDatabase,
        tableName: String,
        value: String
    ) {
        val contentValues = ContentValues().apply {
            put("environment", value)
        }
        // Only rows still holding the placeholder are rewritten, and right after the ALTER that is
        // every row. CONFLICT_REPLACE sets the conflict algorithm used by the update.
        database.update(
            tableName,
            SQLiteDatabase.CONFLICT_REPLACE,
            contentValues,
            "environment =?",
            arrayOf(defaultValue)
        )
    }

    private fun removeAll(database: SupportSQLiteDatabase, tableName: String) {
        // A null where clause deletes all rows, but the table itself stays.
        database.delete(tableName, null, null)
    }

    companion object {
        private val TAG = Migration4_5::class.java.simpleName
    }
}
