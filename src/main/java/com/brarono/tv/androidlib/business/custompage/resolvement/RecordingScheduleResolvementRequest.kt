/*
 * Resolves a recording into a ribbon asset through a chain of lookups. It first asks for the
 * recording's scheduled show. If that fails, it loads the EPG detail of the recording's program.
 * If that entry answers HTTP 410, it builds the asset from the recording alone. Every successful
 * path ends in process(ScheduleTVShow), which builds the detail and at most one channel, then
 * reports once through mListener. Failures that have no fallback go to mErrorListener.
 */
package com.brarono.tv.androidlib.business.custompage.resolvement

import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.epg.EpgDetailRequest
import com.brarono.tv.androidlib.business.epg.RecordingScheduleTVShowRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraProvider
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonChannel
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.EpgDetailScheduleShowAdapter
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ScheduleShowChannelModelAdapter
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ScheduleShowDetailModelAdapter
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.Recording
import java.net.HttpURLConnection

class RecordingScheduleResolvementRequest(
    private val recording: Recording,
    private val seriesPage: Boolean,
    private val method: ActionMethod,
    private val style: RibbonCardStyle,
    private val pageType: PageType?
) : AssetResolvementRequest() {

    override fun get() {
        RecordingScheduleTVShowRequest().recording(recording).seriesPage(seriesPage).responseListener {
            if (it == null) {
                return@responseListener
            }
            // Kotlin picks the process overload that matches the response's static type. A null
            // response ends here, and neither listener is called.
            process(it)
        }.failureListener(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                // Without a program id there is nothing to fall back on, so the first request's
                // error is passed on unchanged.
                val program = recording.program
                if (program == null) {
                    mErrorListener.onError(error)
                    return
                }
                EpgDetailRequest().id(program).recordingsPage().responseListener {
                    if (it == null) {
                        return@responseListener
                    }
                    process(it)
                }.failureListener(ErrorListener.fromLambda {
                    // Only 410 (Gone) is treated as recoverable. Any other status, such as 404 or
                    // 500, goes to the error listener.
                    if (it.httpStatusCode != HttpURLConnection.HTTP_GONE) {
                        mErrorListener.onError(it)
                        return@fromLambda
                    }
                    // A gone EPG entry is resolved from the recording alone
                    process(null as EpgDetail?)
                }).get()
            }
        }).get()
    }

    private fun process(detail: EpgDetail?) {
        // The adapter gets the recording alongside the possibly null detail. If the adapter
        // returns null, nothing is reported.
        val scheduleShow = EpgDetailScheduleShowAdapter().adapt(detail, recording) ?: return
        process(scheduleShow)
    }

    private fun process(show: ScheduleTVShow) {
        val ribbonDetail = ScheduleShowDetailModelAdapter().adapt(show) ?: return
        // A series page always shows a count of 1. Elsewhere the recording's own count is used, so
        // groupCount 4 on a detail page gives 4.
        ribbonDetail.recordingGroupCount = if (seriesPage) 1 else recording.groupCount
        // pageType may be null and is passed through as received.
        ribbonDetail.actionExtra = ActionExtraProvider.provide(recording, show, pageType)
        val asset = RibbonAsset(ribbonDetail, method, style)
        asset.channels = createChannels(show)
        mListener?.onSuccess(asset)
    }

    /**
     * The result holds one channel when the adapter yields one, otherwise it is empty.
     */
    private fun createChannels(show: ScheduleTVShow): List<RibbonChannel> =
        ScheduleShowChannelModelAdapter().adapt(show)?.let { listOf(it) } ?: emptyList()

}
