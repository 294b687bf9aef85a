/*
 * Keeps schedules in memory keyed by channel and time window, and evicts the least requested ones
 * once the count passes a configured maximum. Saves write into records and then prune. Each get
 * raises a per-key request count in priorities before the lookup, even when no record exists for
 * that key. Pruning ranks records by those counts, and reset empties both maps.
 */
package com.brarono.tv.androidlib.workers.epg.store.memory

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.workers.epg.ScheduleResult
import com.brarono.tv.androidlib.workers.epg.store.SafeAccessScheduleStore

class PriorityMemoryScheduleStore : SafeAccessScheduleStore(), MemoryScheduleStore {

    /**
     * Request counts per key. Only reset clears them, so a count outlives a record dropped by
     * removeOld or pruning.
     */
    private val priorities = LinkedHashMap<Key, PriorityRecord>()
    internal val records = LinkedHashMap<Key, DataRecord>()

    /**
     * This is read through the getter on each prune, so a changed setting takes effect at the next
     * save.
     */
    private val maxSize: Int
        get() = GlobalSettingsManager.maxMemoryScheduleStoreSize

    override fun reset() {
        accessSafe {
            priorities.clear()
            records.clear()
        }
    }

    override fun save(schedule: ScheduleResult) {
        save(listOf(schedule))
    }

    override fun save(schedules: List<ScheduleResult>) {
        // Pruning runs once after the whole batch. Re-saving an existing key replaces its data but
        // keeps its first insertion position.
        accessSafe {
            schedules.forEach {
                add(it, generateKey(it))
            }
            pruneRecords()
        }
    }

    override suspend fun get(channelId: String, from: Long, until: Long): ScheduleResult? {
        return deferredGet {
            val key = Key(channelId, from, until)
            increment(key)
            records[key]?.data
        }
    }

    override suspend fun getAll(): List<ScheduleResult> {
        return deferredGet {
            records.values.map { it.data }
        }
    }

    override suspend fun removeOld(time: Long) {
        accessSafe {
            // filterKeys builds a separate map, so removal never happens while iterating records.
            // A window ending exactly at time counts as old.
            records
                .filterKeys { it.until <= time }
                .forEach { (key, _) -> records.remove(key) }
        }
    }

    internal fun generateKey(result: ScheduleResult) =
        Key(result.channelId, result.from, result.until)

    internal fun add(schedule: ScheduleResult, key: Key) {
        records[key] = DataRecord(schedule)
    }

    internal fun increment(key: Key) {
        // A key seen for the first time starts at 0, so its first request leaves it at 1.
        val record = priorities[key] ?: PriorityRecord(key)
        record.priority++
        priorities[key] = record
    }

    // Drops the least requested records once the store grows beyond its maximum size
    internal fun pruneRecords() {
        if (records.size <= maxSize) {
            return
        }

        // Never-requested records count as priority 0, so they go first and the whole excess
        // goes. With maxSize 2 and priorities 5, 1, 3, the record with 1 is dropped.
        records
            .map { priorities[it.key] ?: PriorityRecord(it.key) }
            .sortedWith(PriorityRecord.ComparatorImpl())
            .take(records.size - maxSize)
            .forEach {
                // sortedWith is stable, so among equal priorities the earliest inserted records
                // are removed first.
                records.remove(it.key)
            }
    }

    internal data class Key(
        val channelId: String,
        val from: Long,
        val until: Long
    )

    private data class PriorityRecord(
        val key: Key,
        var priority: Int = 0
    ) {
        class ComparatorImpl : Comparator<PriorityRecord> {
            /**
             * Sorts by ascending priority with nulls last. Priorities 1 and 3 give -2, so 1 sorts
             * first.
             */
            override fun compare(left: PriorityRecord?, right: PriorityRecord?): Int {
                if (left == null && right == null) {
                    return 0
                } else if (left == null) {
                    return 1
                } else if (right == null) {
                    return -1
                }

                return left.priority - right.priority
            }

        }
    }

    internal data class DataRecord(
        val data: ScheduleResult
    )

}
