package com.brarono.tv.androidlib.data.history

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarono.tv.androidlib.data.asset.AssetType
import com.squareup.moshi.JsonClass

/**
 * A reminder for an asset (table Reminder): time is the start in milliseconds and minutes how
 * long before it the reminder goes off.
 */
@Entity
@JsonClass(generateAdapter = true)
class Reminder {
    var content: String? = null
    @PrimaryKey
    var id: String = ""
    var minutes: Int = 0
    var time: Long = 0
    var type: AssetType? = null

    /**
     * True when both reminders are for the same asset: same id and type, whatever their times.
     */
    fun isSame(reminder: Reminder): Boolean = id == reminder.id && type == reminder.type
}
