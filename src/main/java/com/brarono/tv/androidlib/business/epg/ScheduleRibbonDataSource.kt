/*
 * Loads one channel's schedule for a selected day and hands all of it to Android Paging as a
 * single page of ribbon assets. The secondary constructor copies the filters and page properties
 * from a CMS schedule ribbon row. loadInitial delegates to doGet, which turns the date and replay
 * flag into a day interval, sends a schedule request and converts the response through
 * ScheduleRibbonDataFactory. Success and failure both invoke the callback, so the initial load
 * always completes. loadBefore and loadAfter return empty lists with null keys, so no further
 * pages are requested.
 */
package com.brarono.tv.androidlib.business.epg

import androidx.paging.PageKeyedDataSource

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonDataSource
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowScheduleRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty
import com.brarono.tv.androidlib.data.epg.ScheduleRibbonDataFactory
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.util.log.Log

/**
 * Datasource for a schedule ribbon.
 * This class requests the schedule of a channel for the selected day and
 * delivers all of it in the initial load.
 *
 */

class ScheduleRibbonDataSource(
        val channel: TVChannel?,
        private val replay: Boolean?,
        private val date: Long?,
        private val tags: List<String>?,
        focus: CmsFocus,
        properties: List<RibbonProperty>,
        initialData: RibbonData? = null) : RibbonDataSource(null, focus, properties, initialData) {

        constructor(ribbon: CmsRowScheduleRibbon) : this(
                ribbon.channel,
                ribbon.replay,
                ribbon.date,
                ribbon.tags,
                ribbon.focus,
                ribbon.properties,
                ribbon.initialData) {

                // The primary constructor has no parameter for pageProperties, so it is set here
                // after delegating.
                pageProperties = ribbon.pageProperties
        }

        override fun loadInitial(params: PageKeyedDataSource.LoadInitialParams<Int>, callback: PageKeyedDataSource.LoadInitialCallback<Int, RibbonAsset>) {

                // Null previous and next keys tell the paging library there are no neighbouring
                // pages. markInitialLoadDone runs only after the items have been delivered.
                doGet { ribbonData ->
                        callback.onResult(ribbonData.items, null, null)

                        markInitialLoadDone()
                }
        }

        override fun loadBefore(params: PageKeyedDataSource.LoadParams<Int>, callback: PageKeyedDataSource.LoadCallback<Int, RibbonAsset>) {
                //Not implemented (because we always load all the available data in the initial load)
                callback.onResult(RibbonData.empty().items , null)
        }

        override fun loadAfter(params: PageKeyedDataSource.LoadParams<Int>, callback: PageKeyedDataSource.LoadCallback<Int, RibbonAsset>) {
                //Not implemented (because we always load all the available data in the initial load)
                callback.onResult(RibbonData.empty().items, null)
        }

        private fun doGet(callback: (RibbonData) -> Unit) {
                // A null date is passed on as -1, and a null replay flag is passed on as false.
                val date = this.date ?: -1
                val selectedDayInterval = DateUtil.convertSelectedDayFilterToInterval(date, replay ?: false)

                ScheduleTimeRequest()
                        .channel(channel?.id)
                        .from(selectedDayInterval.first)
                        .until(selectedDayInterval.second)
                        .tags(tags?.toMutableList())
                        .responseListener {
                                // The factory result may be null, so the callback falls back to an
                                // empty RibbonData. The paging callback therefore still receives a
                                // list.
                                val ribbonData = ScheduleRibbonDataFactory(replay?: false)
                                        .create(it, channel)
                                callback(ribbonData ?: RibbonData.empty())
                        }
                        .failureListener(object : ErrorListener() {
                                override fun onError(error: ErrorResponse) {
                                        // Delivering an empty result on failure still answers the
                                        // paging callback and lets markInitialLoadDone run.
                                        callback(RibbonData.empty())
                                        Log.e(TAG, "Error retrieving schedules ${channel}.id: ${error.httpStatusCode} ${error.errorId} ${error.errorCode} ${error.errorMessage}")
                                }
                        })
                        .get()
        }

        companion object {
                internal const val TAG = "ScheduleRibbonDataSource"
        }
}
