/*
 * Room migration from schema version 2 straight to 4. It drops DvbcChannel and rebuilds
 * AnalyticsElement and Reminder. Each rebuild creates a new table, copies the rows into it, drops
 * the old table and renames the copy.
 */
package com.brarono.tv.androidlib.data.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Changes:
 * Reminder: name `when` should be quoted because `when` is a reserved keyword
 *
 * Added:
 * Reminder, minutes
 *
 * Removed:
 * DvbcChannel
 */
class Migration2_4 : Migration(2, 4) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE DvbcChannel")

        database.execSQL("CREATE TABLE new_AnalyticsElement (\n    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n    category TEXT,\n    subcategories TEXT,\n    anonymousType INTEGER NOT NULL\n)")
        // Existing rows get anonymousType 0 because the new column is NOT NULL. id is not copied,
        // so AUTOINCREMENT assigns fresh ids to every migrated row.
        database.execSQL("INSERT INTO new_AnalyticsElement (category, subcategories, anonymousType)\nSELECT category, subcategories, 0 FROM AnalyticsElement")
        database.execSQL("DROP TABLE AnalyticsElement")
        database.execSQL("ALTER TABLE new_AnalyticsElement RENAME TO AnalyticsElement")

        database.execSQL("CREATE TABLE new_Reminder (\n    id TEXT PRIMARY KEY NOT NULL,\n    type TEXT,\n    minutes INTEGER NOT NULL,\n    time INTEGER NOT NULL,\n    content TEXT\n)")
        // The old `when` column is copied into time and minutes starts at 0. type is not copied,
        // so it is null in every migrated row.
        database.execSQL("INSERT INTO new_Reminder (id, content, minutes, time)\nSELECT id, content, 0, `when` FROM Reminder")
        database.execSQL("DROP TABLE Reminder")
        database.execSQL("ALTER TABLE new_Reminder RENAME TO Reminder")
    }
}
