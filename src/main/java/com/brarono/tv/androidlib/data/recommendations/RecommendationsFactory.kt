/*
 * Shared base for recommendation ribbons. A subclass builds a ribbon row and its request, then
 * calls setInitialDataRequestParameters so the request asks for the first page and, when the
 * answer has items, attaches it to the row and reports the row through the callback. The companion
 * builds page data and puts empty defaults in place of absent inputs.
 */
package com.brarono.tv.androidlib.data.recommendations

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonExtraData
import com.brarono.tv.androidlib.data.custompage.ribbon.shouldHideMiniDetail
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.util.log.Log

internal abstract class RecommendationsFactory {

    abstract fun createSimilarRow(title: String, assetType: AssetType, id: String, onRowInitialized: (CmsRow) -> Unit): RibbonRequest
    abstract fun createOthersLikedRow(title: String, assetType: AssetType, id: String, onRowInitialized: (CmsRow) -> Unit): RibbonRequest

    /**
     * This only sets parameters and listeners and does not send the request. The callback runs
     * only when the response holds at least one item. A null or empty response leaves the row
     * without initialData and unreported. A failure is only logged, so the callback does not run
     * then either.
     */
    protected fun setInitialDataRequestParameters(request: RibbonRequest, row: CmsRowRibbon, onRowInitialized : (CmsRow) -> Unit) {
        request.page(0)
                .adult(adult(row))
                .focus(row.focus)
                .extraData(extraData(row))
                .responseListener { response ->
                    if (response?.items?.isNotEmpty() == true) {
                        // Stored before the callback, so the receiver gets the row with its first
                        // page already filled in.
                        row.initialData = response
                        onRowInitialized(row)
                    }
                }
                .failureListener(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        Log.e(TAG, "Error retrieving ribbon initial data with url ${request.url()}: ${error.httpStatusCode} ${error.errorId} ${error.errorCode} ${error.errorMessage}")
                    }
                })
    }

    /**
     * The adult setting comes from the row's page properties, not from the ribbon properties used
     * for extraData.
     */
    private fun adult(row: CmsRow): Adult {
        return AdultManager.getAdult(row.pageProperties)
    }

    private fun extraData(row: CmsRowRibbon): RibbonExtraData {
        // if we want to show mini-details then we should request them from server
        return if (!shouldHideMiniDetail(row.properties)) RibbonExtraData.MINI else RibbonExtraData.NONE
    }

    companion object {

        internal const val TAG = "RecommendationsFactory"

        /**
         * Null inputs become empty lists or an empty RecordingList, so none of these three fields
         * is left null in the returned data.
         */
        fun createPageData(channelRights: List<ChannelRightHolder>?, deviceChannelRights: List<ChannelRight>?, recordings: RecordingList?): CustomPage.Data {
            val data = CustomPage.Data()
            data.channelRights = channelRights ?: emptyList()
            data.deviceChannelRights = deviceChannelRights ?: emptyList()
            data.recordings = recordings ?: RecordingList()
            return data
        }
    }
}
