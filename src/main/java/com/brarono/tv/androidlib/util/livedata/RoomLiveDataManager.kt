/*
 * Keeps a Room table of identified items in sync with incoming data and exposes it both as
 * observable LiveData and as an in-memory map keyed by id. New data goes to handleAllDataSuccess,
 * which replaces the table, records a successful cache update, rebuilds the map and then notifies
 * on the main thread. A shared mutex orders these writes against refresh and clearCache.
 */
package com.brarono.tv.androidlib.util.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.data.util.IdentifierData

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class RoomLiveDataManager<T : IdentifierData>(
    private val dao: LiveDataManagerDao<T>
) : LiveDataManager<T>() {
    private val dbData: LiveData<List<T>> by lazy { dao.getAllLiveData() }

    private val _allData: MediatorLiveData<List<T>> by lazy {
        MediatorLiveData<List<T>>().also { mediator ->
            var ref: List<T> = emptyList()
            // Each emission from the DAO's LiveData is relayed with postValue, so table changes
            // made by replaceAll reach observers of allData.
            mediator.addSource(dbData) {
                ref = it
                mediator.postValue(ref)
            }
        }
    }
    @get:JvmName("getAllDataLiveData")
    val allData: LiveData<List<T>> by lazy { _allData }

    override fun getAllData(): LiveData<List<T>> = allData

    @Volatile
    private var allDataMap: MutableMap<String, T> = HashMap()

    private val mutex = Mutex()

    init {
        // Loads the map synchronously from the table during construction.
        updateAllDataMap(dao.getAll())
    }

    override fun handleAllDataSuccess(data: List<T>?) {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                dao.replaceAll(data ?: emptyList())

                cacheUpdated(CacheTimeout.Kind.SUCCESS)

                updateAllDataMap(data)

                // Queued onto the main thread, so notifyOnMain may run after the mutex has been
                // released.
                CoroutineScope(Dispatchers.Main).launch {
                    notifyOnMain(data)
                }
            }
        }
    }

    fun refresh() {
        CoroutineScope(Dispatchers.IO).launch {
            // Reposting the current value makes observers fire again without the data changing.
            mutex.withLock { _allData.postValue(_allData.value) }
        }
    }

    override fun getCurrentAllData() = if (allData.value == null) {
        // Used before the LiveData has emitted, so the order follows the HashMap rather than the
        // original list.
        allDataMap.values.toList()
    } else {
        allData.value!!
    }

    protected fun getCurrentItem(id: String?) = if (id == null) {
        null
    } else {
        allDataMap[id]
    }

    override fun clearCache() {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                invalidateCache()
                dao.deleteAll()
                allDataMap = HashMap()
            }
        }
    }

    private fun updateAllDataMap(data: List<T>?) {
        // With associateByTo, a duplicate id keeps the last item in the list.
        allDataMap = extendAllDataListForMap(data)?.associateByTo(HashMap<String, T>()) { it.id }
            ?: HashMap()
    }

    // Lets subclasses add extra items that should be findable by id.
    protected open fun extendAllDataListForMap(list: List<T>?): List<T>? = list
}
