/*
 * A schedule store kept in memory that can be wiped with reset.
 */
package com.brarono.tv.androidlib.workers.epg.store.memory

import com.brarono.tv.androidlib.workers.epg.store.ScheduleStore

interface MemoryScheduleStore : ScheduleStore {
    fun reset()
}
