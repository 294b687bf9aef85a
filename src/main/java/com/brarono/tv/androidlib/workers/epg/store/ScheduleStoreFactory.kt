/*
 * Builds a new ScheduleStore for the requested Type on each create call, with PERSISTENT giving a
 * RoomScheduleStore and MEMORY a PriorityMemoryScheduleStore.
 */
package com.brarono.tv.androidlib.workers.epg.store

import com.brarono.tv.androidlib.workers.epg.store.memory.MemoryScheduleStore
import com.brarono.tv.androidlib.workers.epg.store.memory.PriorityMemoryScheduleStore
import com.brarono.tv.androidlib.workers.epg.store.room.RoomScheduleStore

class ScheduleStoreFactory {

    enum class Type {
        PERSISTENT,
        MEMORY
    }

    fun create(type: Type): ScheduleStore {
        return when (type) {
            Type.PERSISTENT -> createPersistent()
            Type.MEMORY -> createMemory()
        }
    }

    private fun createPersistent(): ScheduleStore {
        return RoomScheduleStore()
    }

    /**
     * Its return type is the narrower MemoryScheduleStore, widened back to ScheduleStore when
     * create returns it.
     */
    private fun createMemory(): MemoryScheduleStore {
        return PriorityMemoryScheduleStore()
    }
}
