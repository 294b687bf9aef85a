package com.brarono.tv.androidlib.core.log

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.brarono.tv.androidlib.data.advertisement.AdvertisementType
import com.brarono.tv.androidlib.data.advertisement.ResourceType
import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.data.database.DatabaseManager
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.log.LogEventBatch
import com.brarono.tv.androidlib.data.log.LogEventJson
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.recording.Subscription
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.util.analytics.StartUpInfoUtil
import com.brarono.tv.util.log.Log
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Manages logging
 *
 */
object LogManager {
    /** Data object to store page info  */
    data class PageInfo(
        var url: String,
        var title: String? = null
    )

    private val TAG = LogManager::class.java.simpleName

    /** Page tracked last  */
    var lastTrackedPage = PageInfo("splash")
        /**
         * Only checkPageInfo replaces this value. Most event builders stamp its url and title onto
         * their events.
         */
        private set

    /** Number of ongoing log requests  */
    internal var ongoingLogRequests = 0

    /** Last work request queued  */
    internal var queuedLogWorkRequest: OneTimeWorkRequest? = null

    /** Cached events while log request still has not been finished  */
    private val cachedEvents = ArrayList<LogEvent>()

    /** Mutex to work with cached events  */
    internal val cachedEventsLock = Mutex()

    /** Mutex to guard the queued work request  */
    private val workLock = Mutex()

    /** Scope for background logging work  */
    internal val scope = GlobalScope

    /** Dispatcher for background logging work  */
    internal val dispatcher = Dispatchers.IO

    /** Get work manager  */
    private fun getWorkManager(): WorkManager? {
        // Returns null while there is no application context. Every caller uses a safe call, so
        // scheduling is then skipped silently.
        return ApplicationContextProvider.context?.let { context -> WorkManager.getInstance(context) }
    }

    /**
     * Start up background work to send log events to backend
     */
    internal fun startWorking() {
        scope.launch(dispatcher) {
            // Do not start work request if log settings are not defined
            if (!isLogSettingsDefined()) {
                // Without analytics settings for the current session type nothing is sent.
                return@launch
            }

            // Job started acquire lock and get current events
            var currentEvents: List<LogEventJson>
            // The queued-request check and the read of current events happen under the same lock
            // used by queueLogWorkRequest. Sending goes ahead only when queuedLogWorkRequest holds
            // no request.
            workLock.withLock {
                // check logging not already working
                if (queuedLogWorkRequest == null) {
                    currentEvents = currentEvents()
                } else {
                    return@launch
                }
            }

            // Process events
            if (currentEvents.isNotEmpty()) {
                cachedEventsLock.withLock {
                    ongoingLogRequests++
                }
                // LogRequest deletes the sent events from the database when the backend accepted
                // them, and on a network or 5xx error stores them as one failed batch, which
                // logFailedEvents sends again later.
                LogRequest()
                    .events(currentEvents)
                    .onSuccess {
                        scope.launch(dispatcher) {
                            cachedEventsLock.withLock {
                                ongoingLogRequests--
                            }
                            checkLogRequestsFinished()
                        }
                    }
                    .onFailure(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            Log.e(TAG, "Failed to report events: ${error.httpStatusCode} ${error.errorCode}")
                            scope.launch(dispatcher) {
                                cachedEventsLock.withLock {
                                    ongoingLogRequests--
                                }
                                checkLogRequestsFinished()
                            }
                        }
                    })
                    .execute()
            }
        }
    }

    /** Whether analytics (log) settings are stored for the current session type  */
    internal suspend fun isLogSettingsDefined(): Boolean {
        return analyticSettings().isNotEmpty()
    }

    /** Get current events of the environment from database  */
    internal suspend fun currentEvents(): List<LogEventJson> {
        return DatabaseManager.database.logDao().getCurrentEvents(LibrarySettings.environment)
    }

    /** Get failed event batches of the environment from database  */
    internal suspend fun failedEvents(): List<LogEventBatch> {
        return DatabaseManager.database.logDao().getFailedEvents(LibrarySettings.environment)
    }

    /** Get analytics settings for the current session type from database  */
    internal suspend fun analyticSettings(): List<AnalyticsElement> {
        // Passes true, meaning the anonymous settings, when there is no session id.
        return DatabaseManager.database.logDao().getAnalyticsSettings(UserPreferences.sessionId == null)
    }

    /** Check page info  */
    internal fun checkPageInfo(
        event: LogEvent
    ) {
        // Only TRACK events of subtype PAGE_VIEW that carry a page url change the last tracked
        // page. A page view without a url keeps the previous page.
        if (event.type == CategoryType.TRACK && event.subType == CategorySubType.PAGE_VIEW) {
            event.pageUrl?.let { pageUrl ->
                lastTrackedPage = PageInfo(pageUrl, event.pageTitle)
            }
        }
    }

    /** Cache event if flush event was executed. Log is still not ready to send the event.  */
    internal suspend fun cacheEvent(
        event: LogEvent
    ) {
        // The list is shared by coroutines on IO threads, so every change goes through this mutex.
        cachedEventsLock.withLock {
            cachedEvents.add(event)
        }
    }

    /** When no log request is ongoing, add cached events again and queue delayed log work  */
    internal suspend fun checkLogRequestsFinished() {
        // The counter is raised and lowered from many coroutines, and this early return is what
        // holds back the cache replay and the delayed work until the last ongoing request has
        // finished. A count below zero is reset to zero here, so the next increment again marks a
        // request as ongoing.
        if (ongoingLogRequests > 0) {
            return
        } else {
            ongoingLogRequests = 0
        }

        // Add all cached events to log events
        var copyCachedEvents: List<LogEvent>
        // The cache is copied and cleared in one locked step. Events that arrive during the replay
        // go into the fresh list, and no event is replayed twice.
        cachedEventsLock.withLock {
            copyCachedEvents = ArrayList(cachedEvents)
            cachedEvents.clear()
        }
        // Each cached event goes back through addEvent and passes its readiness checks again. If
        // another request has started in the meantime, the event is cached again instead of
        // stored.
        copyCachedEvents.forEach { cachedEvent ->
            addEvent(event = cachedEvent)
        }

        // Queue delayed log work request
        queueDelayedLogWorkRequest()
    }

    /** Queue log work with defined delay  */
    private suspend fun queueLogWorkRequest(
        delayInMs: Long?
    ) {
        // Schedule log work
        OneTimeWorkRequest.Builder(LogRequestWorker::class.java).also { builder ->
            if (delayInMs != null && delayInMs > 0) {
                // A null, zero or negative delay leaves the request without an initial delay, so
                // it runs as soon as WorkManager allows.
                builder.setInitialDelay(delayInMs, TimeUnit.MILLISECONDS)
            }
        }.build().also { newWorkRequest ->
            workLock.withLock {
                // Any previously queued request is cancelled before the new one is enqueued, so at
                // most one log work request is pending. A delayed flush is replaced by an instant
                // one, and the reverse.
                queuedLogWorkRequest?.id?.let { id -> getWorkManager()?.cancelWorkById(id) }
                queuedLogWorkRequest = newWorkRequest
                // Without an application context the request is still recorded as queued, but
                // nothing is enqueued.
                getWorkManager()?.enqueue(newWorkRequest)
            }
        }
    }

    /** Queue log work request with delay  */
    internal suspend fun queueDelayedLogWorkRequest() {
        // The flush period is passed as milliseconds; a value of 60000 starts the work one minute
        // after it is queued.
        queueLogWorkRequest(GlobalSettingsManager.analyticsFlushPeriod)
    }

    /** Queue log work request without delay  */
    internal suspend fun queueInstantLogWorkRequest() {
        // A null delay means the work is enqueued without an initial delay.
        queueLogWorkRequest(null)
    }

    /** Retry failed events from database  */
    internal suspend fun logFailedEvents() {
        // Get batches of failed events in database to retry sending anew
        val failedBatches = failedEvents()

        // With no failed batches, no request is made and the counter is left unchanged.
        if (failedBatches.isEmpty()) {
            // do nothing if there is no data
            return
        }

        // send over failed events
        for (i in failedBatches.indices) {
            // Count the request as ongoing
            cachedEventsLock.withLock {
                // The counter is raised before execute, so events added while this batch is in
                // flight are cached rather than stored.
                ongoingLogRequests++
            }

            LogRequest()
                .failedEvents(failedBatches[i])
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        scope.launch(dispatcher) {
                            // Success and failure both lower the counter and re-check. The last
                            // batch to finish replays the cache and queues the delayed work,
                            // whatever the outcome.
                            cachedEventsLock.withLock {
                                ongoingLogRequests--
                            }
                            checkLogRequestsFinished()
                        }
                    }
                })
                .onSuccess {
                    scope.launch(dispatcher) {
                        cachedEventsLock.withLock {
                            ongoingLogRequests--
                        }
                        checkLogRequestsFinished()
                    }
                }
                .execute()
        }
    }

    /**
     * --------  Public log functions  ----------- //
     */

    /** Flush log events to database and after that queue work request to log request to backend immediately  */
    fun flush() {
        Log.d(TAG, "Flushing logging")

        // The counter is raised around the save so that events added during it are cached.
        scope.launch(dispatcher) {
            // Save as log database event
            cachedEventsLock.withLock {
                ongoingLogRequests++
            }
            saveLogEvents()
            // saveLogEvents returns as soon as its own coroutine is launched, so the counter drops
            // before the batch is written.
            cachedEventsLock.withLock {
                ongoingLogRequests--
            }
            checkLogRequestsFinished()
        }
    }

    /** Add one pure log event or store one pure log event to database if log request is still being executed  */
    fun addEvent(
        event: LogEvent
    ) {
        scope.launch(dispatcher) {
            // Skip events while library or log settings are not ready
            if (LibraryManager.checkVersions(false) != LibraryManager.VersionFailure.IS_OK ||
                LibraryManager.checkSettingsWithoutFetch() != LibraryManager.FetchFailure.IS_OK ||
                !isLogSettingsDefined()
            ) {
                // An event added before the library versions, the settings and the log settings
                // are ready is dropped, not cached.
                return@launch
            }

            // Page info is updated before the caching decision, so a page view changes
            // lastTrackedPage even when the event itself is cached.
            checkPageInfo(event)

            // ! Add events to cache until last service call is sent at least
            val isCached = cachedEventsLock.withLock {
                if (ongoingLogRequests > 0) {
                    // While any request is ongoing, the event is held in memory and replayed later by
                    // checkLogRequestsFinished.
                    cachedEvents.add(event)
                    true
                } else {
                    // ! Store event in database and queue log work request
                    ongoingLogRequests++
                    false
                }
            }
            if (isCached) {
                return@launch
            }

            storeEvent(event)
            // storeEvent only launches its own coroutine, so the counter drops before the insert
            // has finished.
            cachedEventsLock.withLock {
                ongoingLogRequests--
            }
            checkLogRequestsFinished()
        }
    }

    /**
     * --------  Database functions  ----------- //
     */

    /** Store log events in database  */
    internal suspend fun saveLogEvents() {
        // The current cache is written as one batch and work is then queued with no delay. The
        // cache is cleared here, and an empty cache still produces a batch with no events.
        scope.launch(dispatcher) {
            // Store cached log events
            val batch = LogEventBatchJson()
                .events(cachedEventsLock.withLock { cachedEvents.map { event -> LogEventJson(json = event.toJson()) }.also { cachedEvents.clear() } })
                .user(UserPreferences.userName)
            batch.events.forEach { event -> DatabaseManager.database.logDao().addEvent(event) }

            // Queue the log work request
            queueInstantLogWorkRequest()
        }
    }

    /** Store successfully composed failed request body in database  */
    internal fun storeFailedBatch(
        body: String?
    ) {
        // The body is stored as given, including null, under the current environment.
        scope.launch(dispatcher) {
            DatabaseManager.database.logDao().addFailedBatch(
                LogEventBatch(json = body, environment = LibrarySettings.environment)
            )
        }
    }

    /** Store session analytic settings to database  */
    internal fun storeSessionAnalyticSettings(
        analytics: List<AnalyticsElement>?
    ) {
        scope.launch(dispatcher) {
            // A null list leaves the stored settings untouched. A non-null list is stored with the
            // anonymous flag set to false.
            if (analytics != null) {
                addAnalyticsSettings(analytics, false)
            }
        }
    }

    /** Store single event  */
    internal fun storeEvent(
        event: LogEvent
    ) {
        // Every stored event is stamped with the current environment and platform. It also queues
        // instant work, which replaces any delayed request.
        scope.launch(dispatcher) {
            // Insert events into database
            DatabaseManager.database.logDao().addEvent(
                LogEventJson(json = event.toJson(), environment = LibrarySettings.environment)
            )

            // Queue the log work request
            queueInstantLogWorkRequest()
        }
    }

    /** Add new analytic settings to database  */
    internal fun addAnalyticsSettings(
        analytics: List<AnalyticsElement>,
        isAnonymous: Boolean
    ) {
        scope.launch(dispatcher) {
            // All settings of this session type are deleted and then replaced by the new list,
            // each element marked with the session type.
            DatabaseManager.database.logDao().deleteAnalyticsSettings(isAnonymous)
            AddAnalyticsSettingsAction(analytics, isAnonymous).execute()
        }
    }

    /** Delete analytics settings from database with defined session id  */
    internal fun deleteAnalyticsSettings(anonymous: Boolean) {
        scope.launch(dispatcher) {
            DatabaseManager.database.logDao().deleteAnalyticsSettings(anonymous)
        }
    }

    /** Delete batch from database  */
    internal fun deleteBatch(batch: LogEventBatch) {
        scope.launch(dispatcher) {
            DatabaseManager.database.logDao().delete(batch)
        }
    }

    /** Delete event from database  */
    internal fun deleteEvent(event: LogEventJson) {
        scope.launch(dispatcher) {
            DatabaseManager.database.logDao().delete(event)
        }
    }

    /**
     * --------  Log functions  ----------- //
     */

    fun logPlanRecording(
        program: String?,
        season: String?,
        series: String?,
        name: String?,
        channelId: String?,
        device: String?,
        beginBuffer: Int,
        endBuffer: Int,
        deleteProtected: Boolean,
        subscription: String?,
        error: ErrorResponse?
    ) {
        // The channel name is null when the id is null or the channel is not found.
        val channelName = TVChannelManager.getCurrentChannel(channelId)?.name

        // Log planned recording
        LogEvent()
            .type(CategoryType.RECORDING)
            .subType(CategorySubType.REC_PLANNED)
            .pageUrl(lastTrackedPage.url)
            .pageTitle(lastTrackedPage.title)
            .property("programId", program)
            .property("seasonId", season)
            .property("seriesId", series)
            .property("name", name)
            .property("channelId", channelId)
            .property("channelName", channelName)
            .property("deviceId", device)
            .property("beginBuffer", beginBuffer)
            .property("endBuffer", endBuffer)
            .property("deleteProtection", if (deleteProtected) "ON" else "OFF")
            .property("episodes", subscription)
            .property("type", device?.let { id -> STBManager.getDeviceType(id) })
            .error(error)
            .let { event -> addEvent(event) }
    }

    /**
     * A single deletion is always reported with episodes set to "this_episode".
     */
    fun logDeleteRecording(
        recording: Recording?,
        device: String?,
        channelId: String?,
        series: String?,
        error: ErrorResponse?
    ) {
        val channelName = TVChannelManager.getCurrentChannel(channelId)?.name

        // Add recording data to event
        LogEvent()
            .type(CategoryType.RECORDING)
            .subType(CategorySubType.REC_REMOVED)
            .pageUrl(lastTrackedPage.url)
            .pageTitle(lastTrackedPage.title)
            .apply {
                // Without a recording, its id fields are left out and only the channel and device
                // data remain.
                recording?.let { deletedRecording ->
                    property("recordingId", deletedRecording.identifier)
                        .property("programId", deletedRecording.program)
                        .property("scheduleId", deletedRecording.schedule)
                        .property("seasonId", deletedRecording.season)
                        .property("seriesId", deletedRecording.series)
                        .property("name", deletedRecording.title)
                }
            }
            .property("channelId", channelId)
            .property("channelName", channelName)
            .property("deviceId", device)
            .property("episodes", "this_episode")
            .property("type", STBManager.getDeviceType(device))
            .error(error).let { event -> addEvent(event) }
    }

    /**
     * Reported as REC_REMOVED with episodes set to "this_series".
     */
    fun logDeleteAllRecordings(
        series: String?,
        name: String?,
        channelId: String?,
        device: String?,
        error: ErrorResponse?
    ) {
        val channelName = TVChannelManager.getCurrentChannel(channelId)?.name

        // DELETE all recordings called
        LogEvent()
            .type(CategoryType.RECORDING)
            .subType(CategorySubType.REC_REMOVED)
            .pageUrl(lastTrackedPage.url)
            .pageTitle(lastTrackedPage.title)
            .property("seriesId", series)
            .property("name", name)
            .property("channelId", channelId)
            .property("channelName", channelName)
            .property("deviceId", device)
            .property("episodes", "this_series")
            .property("type", STBManager.getDeviceType(device))
            .error(error)
            .let { event -> addEvent(event) }
    }

    /**
     * Reported as REC_CANCEL with episodes set to "this_series".
     */
    fun logDeleteAllSubscriptions(
        series: String?,
        name: String?,
        channelId: String?,
        device: String?,
        error: ErrorResponse?
    ) {
        val channelName = TVChannelManager.getCurrentChannel(channelId)?.name

        // DELETE all subscriptions called
        LogEvent()
            .type(CategoryType.RECORDING)
            .subType(CategorySubType.REC_CANCEL)
            .pageUrl(lastTrackedPage.url)
            .pageTitle(lastTrackedPage.title)
            .property("seriesId", series)
            .property("name", name)
            .property("channelId", channelId)
            .property("channelName", channelName)
            .property("deviceId", device)
            .property("episodes", "this_series")
            .property("type", STBManager.getDeviceType(device))
            .error(error)
            .let { event -> addEvent(event) }
    }

    /**
     * episodes follows the most specific id given. With program null and season "S2", the value is
     * "this_season"; with both null, it is "this_series".
     */
    internal fun logDeleteSubscription(
        device: String?,
        channelId: String?,
        title: String?,
        program: String?,
        season: String?,
        series: String?,
        error: ErrorResponse?
    ) {
        val channelName = TVChannelManager.getCurrentChannel(channelId)?.name
        // Cancel called and cancellation event created
        LogEvent()
            .type(CategoryType.RECORDING)
            .subType(CategorySubType.REC_CANCEL)
            .pageUrl(lastTrackedPage.url)
            .pageTitle(lastTrackedPage.title)
            .property("programId", program)
            .property("seasonId", season)
            .property("seriesId", series)
            .property("name", title)
            .property("channelId", channelId)
            .property("channelName", channelName)
            .property("deviceId", device)
            .property("episodes", if (program != null) "this_episode" else if (season != null) "this_season" else "this_series")
            .property("type", STBManager.getDeviceType(device))
            .error(error)
            .let { event -> addEvent(event) }
    }

    /**
     * Advertisement events always use the page url "videoplayer" rather than the last tracked
     * page. A BREAK type maps to IMAGE_URL, and every other type, including null, maps to
     * MANIFEST_URL.
     */
    fun logAdvertisement(
        sub: CategorySubType,
        type: AdvertisementType?,
        ad: AdvertisementResponse?,
        actionPerformed: Boolean,
        error: ErrorResponse?,
        start: Long?,
        end: Long?,
        streamDuration: Long?,
        skippedAfter: Long?,
        skipTime: Long?
    ) {
        // Advertisement event
        LogEvent()
            .type(CategoryType.ADVERTISEMENT)
            .subType(sub)
            .pageUrl("videoplayer")
            .property("type", type)
            .property("campaignId", ad?.campaignId)
            .property("campaignReportingId", ad?.campaignReportingId)
            .property("advertisementId", ad?.advertisementId)
            .property("advertisementReportingId", ad?.advertisementReportingId)
            .property("actionMethod", ad?.action?.method)
            .property("actionType", ad?.action?.type)
            .property("actionId", ad?.action?.id)
            .property("resourceType", if (type == AdvertisementType.BREAK) ResourceType.IMAGE_URL else ResourceType.MANIFEST_URL)
            .apply {
                // When an error is given, it is recorded in place of the playback fields.
                error?.let {
                    error(error)
                } ?: also { event ->
                    event.property("actionPerformed", actionPerformed)
                    start?.let { event.property("start", DateUtil.formatYearMonthDayHourMinuteSecond.format(start)) }
                    end?.let { event.property("end", DateUtil.formatYearMonthDayHourMinuteSecond.format(end)) }
                    event.property("duration", streamDuration)
                        .property("skippedAfter", skippedAfter)
                        .property("skipTime", skipTime)
                }
            }
            .let { event -> addEvent(event) }
    }

    /** Collect change recording data and analyze contents  */
    fun logChangeRecording(
        recording: Recording?,
        subscription: Subscription?,
        error: ErrorResponse?
    ) {
        // Do not log without recording or subscription
        if (recording == null && subscription == null) {
            // Without a recording or a subscription, no event is created.
            return
        }

        // Get channel info
        val channelId = if (recording != null) recording.channel else subscription?.channel
        // The channel comes from the recording when there is one, otherwise from the subscription.
        // The name is null when the channel is not found.
        val channelName = TVChannelManager.getCurrentChannel(channelId)?.name

        // Add all changed values
        LogEvent()
            .type(CategoryType.RECORDING)
            .subType(CategorySubType.REC_CHANGED)
            .pageUrl(lastTrackedPage.url)
            .pageTitle(lastTrackedPage.title)
            .property("recordingId", recording?.identifier)
            .property("subscriptionId", subscription?.identifier)
            .property("programId", subscription?.program ?: recording?.program)
            .property("seasonId", subscription?.season ?: recording?.season)
            .property("seriesId", subscription?.series ?: recording?.series)
            .property("name", recording?.title)
            .property("scheduleId", recording?.schedule)
            .property("channelId", channelId)
            .property("channelName", channelName)
            .property("deviceId", recording?.device ?: subscription?.device)
            .property("type", STBManager.getDeviceType(recording?.device ?: subscription?.device))
            .property("beginBuffer", subscription?.beginBuffer ?: recording?.beginBuffer)
            .property("endBuffer", subscription?.endBuffer ?: recording?.endBuffer)
            .property("deleteProtection", if (subscription?.deleteProtected == true || recording?.deleteProtected == true) "ON" else "OFF")
            .property("episodes",
                if (recording?.programSubscription != null || subscription?.program != null) {
                    "this_episode"
                } else {
                    // The same rule applies as for cancellations, with a program id taking
                    // precedence over a season id. Buffers and ids prefer the subscription value,
                    // while the channel and device prefer the recording.
                    if (recording?.seasonSubscription != null || subscription?.season != null) {
                        "this_season"
                    } else {
                        "this_series"
                    }
                }
            )
            .error(error)
            .let { event -> addEvent(event) }
    }

    /**
     * --------  App open/close  ----------- //
     */

    private fun addPropertiesToAppOpenClose(
        event: LogEvent,
        info: StartUpInfoUtil.StartUpInfo
    ) {
        // Add application behaviour
        event.property("buildModel", info.model)
            .property("buildProduct", info.product)
            .property("buildManufacturer", info.manufacturer)
            .property("buildVersionRelease", info.versionRelease)
            .property("buildVersionSdk", info.versionSdk.toString())
            .property("androidBuildString", info.androidBuildString)
            .property("kernelVersion", info.kernelVersion)
            .property("firmwareVersion", info.firmwareVersion)

        // Add network info
        info.networkInfo?.let { networkInfo ->
            event.property("networkIpAddress", networkInfo.ipAddress.joinToString(","))
                .property("networkInterfaceName", networkInfo.networkInterfaceName)
                .property("networkGateway", networkInfo.gateway.joinToString(","))
                .property("networkDns", networkInfo.dnsServers.joinToString(","))
        }

        // Add custom intent info if available
        info.intentInfo?.let { intent ->
            event.property("referrer", intent.referrer)
                .property("extraInfo", intent.extraInfo)
                .property("intentActionType", intent.actionType)
                .property("uri", intent.uri)
        }
    }

    /**
     * Logs a playback error: a PLAYER event of the error's subtype (PLAY_ERROR when it has none),
     * with the stream id and originator when the error carries them.
     */
    fun logError(error: ErrorResponse) {
        LogEvent()
            .type(CategoryType.PLAYER)
            .subType(error.subType ?: CategorySubType.PLAY_ERROR)
            .pageUrl(lastTrackedPage.url)
            .pageTitle(lastTrackedPage.title)
            .property("streamId", error.stream?.sid)
            .property("originator", error.originator?.value)
            .error(error)
            .let { event -> addEvent(event) }
    }

    /**
     * Log errors carry no page url or title.
     */
    fun logLogError(
        code: String,
        message: String
    ) {
        LogEvent()
            .type(CategoryType.LOG)
            .subType(CategorySubType.LOG_ERROR)
            .property("code", code)
            .property("message", message)
            .let { event -> addEvent(event) }
    }

    /**
     * App open always reports the page "splash", whatever page was tracked last.
     */
    fun logAppOpen(
        info: StartUpInfoUtil.StartUpInfo
    ) {
        // Add app open event
        LogEvent()
            .type(CategoryType.STARTUP)
            .subType(CategorySubType.APP_OPEN)
            .pageUrl("splash")
            .let { event ->
                // Add information about status of application
                addPropertiesToAppOpenClose(event, info)

                // Add event
                addEvent(event)
            }
    }

    /**
     * App close reports the last tracked page.
     */
    fun logAppClose(
        info: StartUpInfoUtil.StartUpInfo
    ) {
        // Application log behaviour
        // Add app close event
        LogEvent()
            .type(CategoryType.CLOSE)
            .subType(CategorySubType.APP_CLOSE)
            .pageUrl(lastTrackedPage.url)
            .pageTitle(lastTrackedPage.title)
            .let { event ->
                // Add information about status of application
                addPropertiesToAppOpenClose(event, info)

                // Add event
                addEvent(event)
            }
    }

    /**
     * startTime and finalTime are epoch milliseconds and are formatted as dates.
     */
    fun logUpgradeDownloadStart(
        url: String,
        fromVersion: String,
        toVersion: String,
        startTime: Long,
        finalTime: Long
    ) {
        // Add event
        LogEvent()
            .type(CategoryType.LOG)
            .subType(CategorySubType.LOG_UPGRADE_DOWNLOAD_START)
            .pageUrl(lastTrackedPage.url)
            .pageTitle(lastTrackedPage.title)
            .property("url", url)
            .property("fromVersion", fromVersion)
            .property("toVersion", toVersion)
            .property("startTime", DateUtil.formatYearMonthDayHourMinuteSecond.format(Date(startTime)))
            .property("finalTime", DateUtil.formatYearMonthDayHourMinuteSecond.format(Date(finalTime)))
            .let { event ->
                addEvent(event)
            }
    }

    fun logUpgradeDownloadFinished(
        url: String,
        sha256: String?,
        errorMessage: String?
    ) {
        // Add event
        LogEvent()
            .type(CategoryType.LOG)
            .subType(CategorySubType.LOG_UPGRADE_DOWNLOAD_FINISHED)
            .pageUrl(lastTrackedPage.url)
            .pageTitle(lastTrackedPage.title)
            .property("url", url)
            .property("sha256", sha256)
            .property("errorMessage", errorMessage)
            .let { event ->
                addEvent(event)
            }
    }

    /**
     * dvbc is sent as "TRUE" or "FALSE", and the url property is added only when a url is given.
     */
    fun logUpgrade(
        fromVersion: String,
        toVersion: String,
        url: String?,
        dvbc: Boolean
    ) {
        // Add event
        LogEvent()
            .type(CategoryType.LOG)
            .subType(CategorySubType.LOG_UPGRADE)
            .pageUrl(lastTrackedPage.url)
            .pageTitle(lastTrackedPage.title)
            .property("fromVersion", fromVersion)
            .property("toVersion", toVersion)
            .property("dvbc", if (dvbc) "TRUE" else "FALSE")
            .let { event ->
                url?.let { event.property("url", url) }

                addEvent(event)
            }
    }

    fun logUpgradeAborted(
        reason: String
    ) {
        LogEvent()
            .type(CategoryType.LOG)
            .subType(CategorySubType.LOG_UPGRADE_ABORTED)
            .pageUrl(lastTrackedPage.url)
            .pageTitle(lastTrackedPage.title)
            .property("reason", reason)
            .let { event -> addEvent(event) }
    }
}
