/*
 * Room migration from version 5 to 6 that adds the nullable text columns thumbnail and posterLogo
 * to TVChannel through one shared ALTER TABLE helper.
 */
package com.brarono.tv.androidlib.data.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.brarono.tv.util.log.Log

class Migration5_6 : Migration(5, 6) {

    override fun migrate(database: SupportSQLiteDatabase) {
        Log.e(TAG, "Migrating AppDatabase from version 5 to 6")
        addThumbnailColumnChannel(database)
    }

    private fun addThumbnailColumnChannel(database: SupportSQLiteDatabase) {
        addNullableTextColumn(database, "TVChannel", "thumbnail")
        addNullableTextColumn(database, "TVChannel", "posterLogo")
    }

    private fun addNullableTextColumn(
        database: SupportSQLiteDatabase,
        tableName: String,
        columnName: String
    ) {
        // No default is given, so existing rows read null in the new column. The ALTER fails if
        // the column already exists.
        database.execSQL(
            "ALTER TABLE $tableName ADD $columnName TEXT NULL"
        )
    }

    companion object {
        private val TAG = Migration5_6::class.java.simpleName
    }
}
