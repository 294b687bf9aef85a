/*
 * Room DAO for the tvchannel table, providing the read, delete and replace operations that
 * LiveDataManagerDao requires.
 */
package com.brarono.tv.androidlib.data.epg

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.brarono.tv.androidlib.util.livedata.LiveDataManagerDao

@Dao
interface TVChannelDao : LiveDataManagerDao<TVChannel> {


    //delete everything
    @Query("DELETE FROM tvchannel")
    override suspend fun deleteAll()

    //select everything
    @Query("SELECT * FROM tvchannel")
    override fun getAll(): List<TVChannel>

    //select everything
    @Query("SELECT * FROM tvchannel")
    override fun getAllLiveData(): LiveData<List<TVChannel>>

    /**
     * The delete and the inherited addAll run as one transaction, so a failed insert rolls back
     * the delete.
     */
    @Transaction
    override suspend fun replaceAll(data: List<TVChannel>) {
        deleteAll()
        addAll(data)
    }
}
