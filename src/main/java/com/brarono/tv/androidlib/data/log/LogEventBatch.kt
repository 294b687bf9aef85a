package com.brarono.tv.androidlib.data.log

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.data.librarysettings.Environment
import java.util.UUID

/**
 * Wrapper around a bundle of log events,
 * and some extra data like the key, the date and the environment.
 *
 * @property key Unique key of the batch
 * @property json The log events as json
 * @property date The creation date in milliseconds
 * @property environment See [Environment]
 */
@Entity
data class LogEventBatch(
    @PrimaryKey
    var key: String = UUID.randomUUID().toString(),
    var json: String?,
    var date: Long = DateUtil.currentTimeMillis(),
    var environment: Environment = LibrarySettings.environment
)
