package com.brarono.tv.androidlib.util.livedata

import androidx.lifecycle.MutableLiveData
import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.util.thread.ThreadHelper

/**
 * A [LiveDataManager] that keeps its list in memory, in a [MutableLiveData] that subclasses may
 * also change locally (`allData.postValue(…)`), e.g. to show an edit before the backend confirms.
 */
abstract class MutableLiveDataManager<T> : LiveDataManager<T>() {

    /** The whole list; null until first loaded, empty after [clearCache] (as a cleared Room table gives). */
    @get:JvmName("getAllDataLiveData")
    val allData: MutableLiveData<List<T>> = MutableLiveData()

    override fun getAllData(): MutableLiveData<List<T>> = allData

    override fun getCurrentAllData(): List<T>? = allData.value

    override fun handleAllDataSuccess(data: List<T>?) {
        cacheUpdated(CacheTimeout.Kind.SUCCESS)
        val list = data ?: emptyList()
        ThreadHelper.runOnMainThread {
            // setValue on the main thread, so the listeners below read the new list.
            allData.value = list
            notifyOnMain(list)
        }
    }

    override fun clearCache() {
        invalidateCache()
        allData.postValue(emptyList())
    }
}
