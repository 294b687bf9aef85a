/*
 * Loads a custom page through the core page request, turns the raw result into a CmsPage or
 * SearchPage with CustomPageFactory, and hands it to mListener only after its extra data is
 * gathered. For CMS pages, every ribbon and grid row first fetches its first page of items in one
 * bundled batch. Then, if any row shows EPG data, channel rights are loaded, followed by
 * recordings, and finish drops empty rows and attaches pageData. The steps run strictly in
 * sequence, and a failed channel-rights or recordings call still moves on to the next step. The
 * builder setters must be called before get.
 */
package com.brarono.tv.androidlib.business.custompage

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.CustomPageFactory
import com.brarono.tv.androidlib.data.custompage.cms.CmsPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonExtraData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.shouldHideMiniDetail
import com.brarono.tv.androidlib.data.custompage.search.SearchPage
import com.brarono.tv.androidlib.data.custompage.search.SearchRow
import com.brarono.tv.androidlib.data.librarysettings.DeviceType
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.util.AdultManager

class CustomPageRequest : BusinessRequest<CustomPage>() {
	private var pageId: String? = null
	private var deviceType: DeviceType? = null
	private var entitlementId: String? = null
	private var actionFilter: ActionFilter? = null
	private var catalogId: String? = null
	private var adult: Adult = Adult.FALSE
	/**
	 * Requested extra detail for rows; getInitialExtraData passes MINI on only when a row's
	 * properties allow it.
	 */
	private var extraData: RibbonExtraData = RibbonExtraData.getInitialExtra()
	/**
	 * Holds the parsed page between the asynchronous steps; finish writes pageData into it and
	 * hands it to the listener.
	 */
	private var response: CustomPage? = null
	private var pageData: CustomPage.Data = CustomPage.Data()
	/**
	 * Row properties that mean a row shows schedule data, which makes the page load channel
	 * rights.
	 */
	private val epgProperties: List<RibbonProperty> = listOf(
			RibbonProperty.USE_BEST_SCHEDULE,
			RibbonProperty.SHOW_SCHEDULE_INFO
	)
	
	fun pageId(pageId: String?): CustomPageRequest {
		this.pageId = pageId
		return this
	}
	
	fun deviceType(deviceType: DeviceType?): CustomPageRequest {
		this.deviceType = deviceType
		return this
	}
	
	fun entitlementId(entitlementId: String?): CustomPageRequest {
		this.entitlementId = entitlementId
		return this
	}
	
	fun actionFilter(actionFilter: ActionFilter?): CustomPageRequest {
		this.actionFilter = actionFilter
		return this
	}
	
	fun catalogId(catalogId: String?): CustomPageRequest {
		this.catalogId = catalogId
		return this
	}
	
	fun adult(adult: Adult): CustomPageRequest {
		this.adult = adult
		return this
	}
	
	fun extraData(extraData: RibbonExtraData): CustomPageRequest {
		this.extraData = extraData
		return this
	}
	
	override fun get() {
		val request = com.brarono.tv.androidlib.core.custompage.CustomPageRequest()
		request
				.pageId(pageId)
				.deviceType(deviceType)
				.entitlementId(entitlementId)
				.actionFilter(actionFilter)
				.catalogId(catalogId)
				.adult(adult)
				.onFailure(mErrorListener)
				.onSuccess {
					response = CustomPageFactory.create(it)
					// Page types other than CmsPage and SearchPage match neither branch, so
					// nothing further runs and the listener is not called.
					when (response) {
						is CmsPage -> processCms(response as CmsPage)
						is SearchPage -> processSearch(response as SearchPage)
					}
				}
				.execute()
	}
	
	private fun processCms(page: CmsPage) {
		var needsEpg = false
		val multiple = BundledRequestExecutor()
		for (row in page.rows) {
			// This is evaluated for every row, including rows that yield no request, so one EPG
			// row anywhere is enough to trigger the channel-rights load.
			needsEpg = needsEpg || needsChannels(row)
			// A row whose request builder returns null is skipped and adds nothing to the batch.
			val request = when (row) {
				is CmsRowRibbon -> request(row)
				is CmsRowGrid -> request(row)
				else -> null
			} ?: continue
			multiple.add(request)
		}
		// Once all row requests are done, load channel rights only when a row shows EPG data
		multiple.set {
			if (needsEpg) getChannelRights() else finish()
		}
		multiple.execute()
	}
	
	/**
	 * If extraData is MINI and shouldHideMiniDetail is false for the properties, the row gets
	 * MINI; if it is true, or extraData is anything else, the row gets NONE.
	 */
	private fun getInitialExtraData(properties: List<RibbonProperty>): RibbonExtraData =
			if (extraData == RibbonExtraData.MINI && !shouldHideMiniDetail(properties)) {
				RibbonExtraData.MINI
			} else {
				RibbonExtraData.NONE
			}
	
	/**
	 * Builds a first-page (page 0) ribbon request from the grid's URL; the response is stored on
	 * the grid as initialData, which filterEmptyCmsRows checks later.
	 */
	private fun request(grid: CmsRowGrid?): BusinessRequest<RibbonData>? {
		grid ?: return null
		return RibbonRequest()
				.url(grid.url)
				.focus(grid.focus)
				.adult(getAdult(grid.pageProperties))
				.extraData(getInitialExtraData(grid.properties))
				.page(0)
				.responseListener {
					grid.initialData = it
				}
	}
	
	private fun request(row: CmsRowRibbon?): BusinessRequest<RibbonData>? {
		row ?: return null
		// Reuses the request already attached to the ribbon row; if the row has none, null is
		// returned, the row is not fetched and its initialData stays unset.
		return row.request?.let {
			it
					.focus(row.focus)
					.adult(getAdult(row.pageProperties))
					.extraData(getInitialExtraData(row.properties))
					.page(0)
					.responseListener { data ->
						row.initialData = data
					}
		}
	}
	
	private fun getAdult(pageProperties: List<PageProperty>) = AdultManager.getAdult(pageProperties)
	
	private fun processSearch(page: SearchPage) {
		// Search pages have no row requests of their own, so they go straight to channel rights or
		// to finish.
		if (page.rows.find { needsChannels(it) } != null) {
			getChannelRights()
		} else {
			finish()
		}
	}
	
	private fun needsChannels(row: CmsRow): Boolean {
		return if (row is CmsRowRibbon) {
			needsChannels(row.properties)
		} else if (row is CmsRowGrid) {
			needsChannels(row.properties)
		} else {
			false
		}
	}
	
	private fun needsChannels(row: SearchRow): Boolean {
		return needsChannels(row.properties)
	}
	
	/**
	 * Returns true as soon as any property is one of epgProperties; an empty list gives false.
	 */
	private fun needsChannels(properties: List<RibbonProperty>): Boolean {
		for (property in properties) {
			if (epgProperties.contains(property)) {
				return true
			}
		}
		return false
	}
	
	/**
	 * On failure, pageData keeps its earlier rights and the chain still continues to recordings.
	 */
	private fun getChannelRights() {
		AllChannelRightsRequest().onFailure(object : ErrorListener() {
			override fun onError(error: ErrorResponse) {
				getRecordings()
			}
		}).onSuccess {
			pageData.channelRights = it ?: emptyList()
			// A right with no box, or with this device's box, supplies deviceChannelRights; if
			// several match, the last one in the list wins.
			it?.forEach { right ->
				if (right.box == null || right.box?.id == UserPreferences.deviceId) {
					pageData.deviceChannelRights = right.channelRights ?: emptyList()
				}
			}
			getRecordings()
		}.execute()
	}
	
	private fun getRecordings() {
		RecordingsRequest()
				.failureListener(object : ErrorListener() {
					override fun onError(error: ErrorResponse) {
						finish()
					}
				})
				.responseListener {
					// A null result keeps whatever recordings pageData already holds.
					pageData.recordings = it ?: pageData.recordings
					finish()
				}
				.get()
	}
	
	/**
	 * This is the last step of every path; rows are filtered before the page is published, so the
	 * listener sees the pruned row list.
	 */
	private fun finish() {
		filterEmptyCmsRows()
		response?.data = pageData
		mListener?.onSuccess(response)
	}
	
	private fun filterEmptyCmsRows() {
		(response as? CmsPage)?.let { page ->
			page.rows = page.rows.filter {
				// A ribbon or grid stays if it loaded at least one item or has a message to show.
				// For example, a row that was never fetched or returned no items, and whose
				// message is empty, is removed. Other row kinds are always kept.
				when (it) {
					is CmsRowGrid -> it.initialData?.items?.isNotEmpty() == true || it.message.isNotEmpty()
					is CmsRowRibbon -> it.initialData?.items?.isNotEmpty() == true || it.message.isNotEmpty()
					else -> true
				}
			}
		}
	}
}
