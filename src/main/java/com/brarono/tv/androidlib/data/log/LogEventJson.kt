/*
 * A Room entity that stores one log event as a JSON string. Each new instance gets a random UUID
 * key, the current time and the current library environment, unless these are passed in.
 */
package com.brarono.tv.androidlib.data.log

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.data.librarysettings.Environment
import java.util.UUID

@Entity
data class LogEventJson (
    @PrimaryKey
    var key: String = UUID.randomUUID().toString(),
    var json: String?,
    var date: Long = DateUtil.currentTimeMillis(),
    var environment: Environment = LibrarySettings.environment
)
