/*
 * Turns favorites or bookmarks into RibbonAsset cards, each carrying a resolvement request for its
 * asset type, and hands them to the onSuccess handler in input order. Each resolve call sets
 * expectingResponses to the list size. Every item, resolved or skipped, then reports back through
 * onResolved with its index. When the count reaches zero, the cached assets are sorted by index
 * and delivered. The handler must be registered before resolving, because results go to whatever
 * handler is set at that moment.
 */
package com.brarono.tv.androidlib.business.custompage

import com.brarono.tv.androidlib.business.custompage.resolvement.ChannelResolvementRequest
import com.brarono.tv.androidlib.business.custompage.resolvement.ProgramResolvementRequest
import com.brarono.tv.androidlib.business.custompage.resolvement.SeriesResolvementRequest
import com.brarono.tv.androidlib.business.custompage.resolvement.VodResolvementRequest
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.util.log.Log

class RibbonAssetResolver {
	
	companion object {
		private val TAG: String = "RibbonAssetResolver"
	}
	
	private var focus: CmsFocus = CmsFocus.ANY
	private var successHandler: ((List<RibbonAsset>) -> Unit)? = null
	/**
	 * Counts the items still to report for the current call; onResolved fires the handler when it
	 * drops to zero.
	 */
	private var expectingResponses: Int = 0
	/**
	 * Resolved assets keyed by their position in the input list; skipped items leave gaps, so the
	 * delivered list can be shorter than the input.
	 */
	private val resultCache: MutableMap<Int, RibbonAsset> = LinkedHashMap()
	
	fun focus(focus: CmsFocus): RibbonAssetResolver {
		this.focus = focus
		return this
	}
	
	fun onSuccess(handler: (assets: List<RibbonAsset>) -> Unit): RibbonAssetResolver {
		successHandler = handler
		return this
	}
	
	fun resolveFavorites(favorites: List<Favorite>) {
		// An empty list would never bring the counter to zero, so the handler is called at once
		// with an empty list.
		if (favorites.isEmpty()) {
			successHandler?.invoke(listOf())
			return
		}
		expectingResponses = favorites.size
		favorites.forEachIndexed { index, item ->
			val id = item.id
			Log.d(TAG, "Resolving favorite asset of type ${item.type.value}")
			// Types other than the four listed are counted but produce no asset.
			when (item.type) {
				AssetType.VOD -> resolveVod(id, index)
				AssetType.SERIES -> resolveSeries(id, index)
				AssetType.CHANNEL -> resolveChannel(id, index)
				AssetType.PROGRAM -> resolveProgram(id, index)
				else -> onResolved(index, null)
			}
		}
	}
	
	fun resolveBookmarks(bookmarks: List<Bookmark>) {
		if (bookmarks.isEmpty()) {
			successHandler?.invoke(listOf())
			return
		}
		expectingResponses = bookmarks.size
		bookmarks.forEachIndexed { index, item ->
			val id = item.id ?: run {
				onResolved(index, null)
				return@forEachIndexed
			}
			Log.d(TAG, "Resolving bookmark asset of type ${item.type?.value}")
			// Only VOD and PROGRAM bookmarks resolve; for example, [VOD a, no id, SERIES s] sets
			// expectingResponses to 3 and delivers one asset.
			when (item.type) {
				AssetType.VOD -> resolveVod(id, index)
				AssetType.PROGRAM -> resolveProgram(id, index)
				else -> onResolved(index, null)
			}
		}
	}
	
	/**
	 * Synchronized so that concurrent reports cannot lose a decrement or race on the cache.
	 */
	@Synchronized
	private fun onResolved(index: Int, asset: RibbonAsset?) {
		Log.d(TAG, "Resolved asset with index $index")
		if (asset != null) {
			resultCache[index] = asset
		}
		expectingResponses--
		if (expectingResponses == 0) {
			// Sorting by key restores input order whatever order the reports arrive in.
			val sorted = resultCache.toList().sortedBy { (key, _) -> key }
			successHandler?.invoke(sorted.map { it.second })
		}
	}
	
	private fun resolveVod(id: String, index: Int) {
		Log.d(TAG, "Resolving VOD with index $index, id $id")
		// VOD cards use the portrait style; series, channel and program cards use landscape.
		val cardStyle = RibbonCardStyle.PORTRAIT
		val asset = RibbonAsset(AssetType.VOD, id, cardStyle)
		asset.set(VodResolvementRequest(id, ActionMethod.DETAIL, cardStyle))
		// The asset is reported straight away with its request attached, so for these types the
		// counter falls within the resolve loop itself.
		onResolved(index, asset)
	}
	
	private fun resolveSeries(id: String, index: Int) {
		Log.d(TAG, "Resolving SERIES with index $index, id $id")
		val cardStyle = RibbonCardStyle.LANDSCAPE
		val asset = RibbonAsset(AssetType.SERIES, id, cardStyle)
		asset.set(SeriesResolvementRequest(id, ActionMethod.DETAIL, cardStyle))
		onResolved(index, asset)
	}
	
	private fun resolveChannel(id: String, index: Int) {
		val cardStyle = RibbonCardStyle.LANDSCAPE
		val asset = RibbonAsset(AssetType.CHANNEL, id, cardStyle)
		asset.set(ChannelResolvementRequest(id, ActionMethod.DETAIL, cardStyle))
		onResolved(index, asset)
	}
	
	private fun resolveProgram(id: String, index: Int) {
		val cardStyle = RibbonCardStyle.LANDSCAPE
		val asset = RibbonAsset(AssetType.PROGRAM, id, cardStyle)
		asset.set(ProgramResolvementRequest(id, ActionMethod.DETAIL, cardStyle))
		onResolved(index, asset)
	}
}
