package com.brarono.tv.androidlib.util.livedata

import androidx.lifecycle.LiveData
import androidx.room.Insert

/**
 * The Room DAO behind a [RoomLiveDataManager]: the whole table as a list and as LiveData, and
 * bulk replace/delete.
 */
interface LiveDataManagerDao<T> {

    fun getAll(): List<T>

    fun getAllLiveData(): LiveData<List<T>>

    @Insert
    suspend fun addAll(data: List<T>)

    suspend fun deleteAll()

    /** Replaces the whole table with [data]. */
    suspend fun replaceAll(data: List<@JvmSuppressWildcards T>)
}
