/*
 * Keeps schedules in a plain list with no size limit, so saving the same channel and window twice
 * stores both copies. get returns the first match in save order, and getAll hands out a copy of
 * the list. removeOld drops every schedule whose until is at or before the given time.
 */
package com.brarono.tv.androidlib.workers.epg.store.memory

import com.brarono.tv.androidlib.workers.epg.ScheduleResult
import com.brarono.tv.androidlib.workers.epg.store.SafeAccessScheduleStore

class SimpleMemoryScheduleStore : SafeAccessScheduleStore(), MemoryScheduleStore {

    private val schedules = mutableListOf<ScheduleResult>()

    override fun reset() {
        accessSafe {
            schedules.clear()
        }
    }

    override fun save(schedule: ScheduleResult) {
        accessSafe {
            schedules.add(schedule)
        }
    }

    override fun save(schedules: List<ScheduleResult>) {
        accessSafe {
            this.schedules.addAll(schedules)
        }
    }

    override suspend fun removeOld(time: Long) {
        accessSafe {
            schedules.removeAll { it.until <= time }
        }
    }

    override suspend fun getAll(): List<ScheduleResult> {
        return deferredGet {
            schedules.toList()
        }
    }

    override suspend fun get(channelId: String, from: Long, until: Long): ScheduleResult? {
        return deferredGet {
            // All three fields must match exactly, so an overlapping window does not count as a
            // match.
            schedules.firstOrNull {
                it.channelId == channelId &&
                        it.from == from &&
                        it.until == until
            }
        }
    }

}
