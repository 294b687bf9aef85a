package com.brarono.tv.androidlib.data.epg

import androidx.lifecycle.LiveData
import com.brarono.tv.androidlib.util.livedata.LiveDataManagerDao

interface TVChannelDao : LiveDataManagerDao<TVChannel> {


    //delete everything
    override suspend fun deleteAll()

    //select everything
    override fun getAll(): List<TVChannel>

    //select everything
    override fun getAllLiveData(): LiveData<List<TVChannel>>

    /**
     * Delete runs before add, so rows missing from data do not survive; an empty list leaves the
     * store empty.
     */
    override suspend fun replaceAll(data: List<TVChannel>) {
        deleteAll()
        addAll(data)
    }
}
