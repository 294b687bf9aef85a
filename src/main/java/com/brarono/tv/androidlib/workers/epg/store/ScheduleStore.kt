/*
 * Defines the schedule store contract: suspending reads and cleanup, non-suspending saves, and
 * blocking read variants that run the suspending call inside runBlocking on the calling thread.
 */
package com.brarono.tv.androidlib.workers.epg.store

import com.brarono.tv.androidlib.workers.epg.ScheduleResult
import kotlinx.coroutines.runBlocking

interface ScheduleStore {
    suspend fun get(channelId: String, from: Long, until: Long): ScheduleResult?
    fun getBlocking(channelId: String, from: Long, until: Long) = runBlocking { get(channelId, from, until) }
    suspend fun getAll(): List<ScheduleResult>
    fun getAllBlocking() = runBlocking { getAll() }
    fun save(schedule: ScheduleResult)
    fun save(schedules: List<ScheduleResult>)
    suspend fun removeOld(time: Long)
}
