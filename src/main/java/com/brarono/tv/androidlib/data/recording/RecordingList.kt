package com.brarono.tv.androidlib.data.recording

import com.brarono.tv.androidlib.core.util.comparator.RecordingComparator
import com.brarono.tv.androidlib.data.search.SearchElement3
import com.brarono.tv.androidlib.util.AdultManager
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * The recordings and subscriptions of a recording device, with the queries the pages use. The
 * queries return new lists and leave this one as it is.
 */
@JsonClass(generateAdapter = true)
class RecordingList : Serializable {
    var groupedBySeries: Boolean = false
    var recordings: MutableList<Recording>? = null
    var status: DeviceStatus? = null
    var subscriptions: SubscriptionList? = null

    /**
     * The recording space the device reports, or null when it reports none.
     */
    val freeSpace: FreeSpace?
        get() = status?.let { FreeSpace.from(it) }

    fun isEmpty(): Boolean = recordings.isNullOrEmpty()

    fun isNotEmpty(): Boolean = !isEmpty()

    /**
     * Copies this list into [to] (new lists holding the same recordings and subscriptions) and
     * returns [to].
     */
    fun copy(to: RecordingList): RecordingList {
        to.groupedBySeries = groupedBySeries
        to.recordings = recordings?.let { ArrayList(it) }
        to.status = status
        to.subscriptions = subscriptions?.let { source ->
            SubscriptionList().apply {
                programSubscriptions = source.programSubscriptions?.let { ArrayList(it) }
                seasonSubscriptions = source.seasonSubscriptions?.let { ArrayList(it) }
                seriesSubscriptions = source.seriesSubscriptions?.let { ArrayList(it) }
            }
        }
        return to
    }

    /**
     * Appends the recordings and subscriptions of [other] to this list.
     */
    fun add(other: RecordingList) {
        other.recordings?.let { (recordings ?: ArrayList<Recording>().also { recordings = it }).addAll(it) }
        other.subscriptions?.let { (subscriptions ?: SubscriptionList().also { subscriptions = it }).add(it) }
    }

    /**
     * Removes the adult recordings when adult content is not allowed on this device.
     */
    fun filterAdultIfNeeded() {
        if (!AdultManager.adultAllowedOnThisDevice) {
            recordings?.removeAll { it.adult }
        }
    }

    /** Recordings that have not started yet. */
    fun planned(): RecordingList = filter { it.isPlanned }

    /** Recordings that have started: being recorded or recorded. */
    fun recorded(): RecordingList = filter { !it.isPlanned }

    /** Recordings in conflict with other recordings. */
    fun conflicts(): RecordingList = filter { it.hasConflicts }

    /** Recordings that expire soon. */
    fun expired(): RecordingList = filter { it.aboutToExpire() }

    /** The recordings of one series. */
    fun series(seriesId: String?): RecordingList = filter { it.series != null && it.series == seriesId }

    /**
     * The list ordered for search results: most recent first.
     */
    fun recordingSearchSort(): RecordingList =
        copy(RecordingList()).apply { recordings?.sortWith(RecordingComparator.RecordingRecentToPastPlannedEnd()) }

    /**
     * Recordings of the same series and channel are folded into one entry whose groupCount is the
     * number of recordings; recordings without a series stay as they are.
     */
    fun groupBySeries(): RecordingList {
        val result = copy(RecordingList())
        // Recordings without a series get a key of their own, so they are never folded.
        val entries = LinkedHashMap<Any, MutableList<Recording>>()
        recordings?.forEach { recording ->
            val key: Any = recording.series?.let { it to recording.channel } ?: Any()
            entries.getOrPut(key) { mutableListOf() }.add(recording)
        }
        result.recordings = entries.values.map { folderOf(it) }.toMutableList()
        result.groupedBySeries = true
        return result
    }

    /**
     * The first recording of [programId] on [channelId] (any channel when null), on [device] when
     * given; [schedule] narrows the match to one broadcast when given.
     */
    fun findRecordingForProgram(programId: String?, channelId: String?, device: String?, schedule: String? = null): Recording? {
        programId ?: return null
        return recordings?.firstOrNull { recording ->
            recording.program == programId &&
                    (channelId == null || recording.channel == null || recording.channel == channelId) &&
                    (device == null || recording.device == device) &&
                    (schedule == null || recording.schedule == schedule)
        }
    }

    fun findRecording(identifier: String?): Recording? {
        identifier ?: return null
        return recordings?.firstOrNull { it.identifier == identifier }
    }

    fun findRecordingForSchedule(scheduleId: String?): Recording? {
        scheduleId ?: return null
        return recordings?.firstOrNull { it.schedule == scheduleId }
    }

    /**
     * The subscription a recording comes from, looked up by program, then season, then series
     * subscription id.
     */
    fun findSubscription(programSubscription: String?, seasonSubscription: String?, seriesSubscription: String?): Subscription? {
        val subscriptions = subscriptions ?: return null
        return find(subscriptions.programSubscriptions, programSubscription)
            ?: find(subscriptions.seasonSubscriptions, seasonSubscription)
            ?: find(subscriptions.seriesSubscriptions, seriesSubscription)
    }

    /**
     * The recordings that match the assets of a recording search result, in the order of the
     * result.
     */
    fun getSearchResults(result: SearchElement3): List<Recording> {
        val all = recordings ?: return emptyList()
        val found = LinkedHashSet<Recording>()
        result.elements.items?.forEach { item ->
            val ids = listOfNotNull(item.asset?.id) + (item.resources?.mapNotNull { it.id } ?: emptyList())
            ids.forEach { id ->
                all.filterTo(found) { it.identifier == id || it.schedule == id || it.program == id }
            }
        }
        return found.toList()
    }

    private fun filter(predicate: (Recording) -> Boolean): RecordingList =
        copy(RecordingList()).apply { recordings = this@RecordingList.recordings?.filter(predicate)?.toMutableList() }

    private fun find(list: List<Subscription>?, identifier: String?): Subscription? =
        identifier?.let { id -> list?.firstOrNull { it.identifier == id } }

    /**
     * A single recording stays itself; several become one entry that carries the first one's data
     * and the number of recordings, so the cached recordings are left untouched.
     */
    private fun folderOf(members: List<Recording>): Recording {
        val first = members.first()
        if (members.size == 1) return first
        return Recording().also {
            it.identifier = first.identifier
            it.device = first.device
            it.channel = first.channel
            it.series = first.series
            it.season = first.season
            it.seasonOrdinal = first.seasonOrdinal
            it.program = first.program
            it.programOrdinal = first.programOrdinal
            it.schedule = first.schedule
            it.title = first.title
            it.adult = members.any { member -> member.adult }
            it.plannedStart = first.plannedStart
            it.plannedEnd = first.plannedEnd
            it.effectiveStart = first.effectiveStart
            it.effectiveEnd = first.effectiveEnd
            it.recordingOriginatorType = first.recordingOriginatorType
            it.tifRecordingState = first.tifRecordingState
            it.groupCount = members.size
        }
    }
}
