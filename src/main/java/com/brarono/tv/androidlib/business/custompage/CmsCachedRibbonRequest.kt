package com.brarono.tv.androidlib.business.custompage

import android.net.Uri
import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.page.Adult

/**
 * A ribbon request that is answered locally for `nebula-cache://` urls.
 */
class CmsCachedRibbonRequest : BusinessRequest<RibbonData>() {

    companion object {
        private const val CACHE_PROTOCOL = "nebula-cache://"
        private const val FAVORITE_AUTHORITY = "favorite"

        private const val CHANNEL_TYPE = "CHANNEL"
        private const val CHANNEL_TOGGLE = "toggle"
        private const val CHANNEL_LOGO = "logo"

        /**
         * Returns true if the given [url] starts with the cache url scheme, `nebula-cache://`.
         */
        fun isCacheURL(url: String): Boolean = url.startsWith(CACHE_PROTOCOL)
    }

    private lateinit var url: String

    private var page = 0

    /**
     * Passed to FavoriteManager and to the channel filter when sorting; any value other than FALSE
     * lets adult channels into the channel order.
     */
    private var adult = Adult.FALSE

    fun url(url: String): CmsCachedRibbonRequest {
        this.url = url
        return this
    }

    fun adult(adult: Adult): CmsCachedRibbonRequest {
        this.adult = adult
        return this
    }

    fun page(page: Int): CmsCachedRibbonRequest {
        this.page = page
        return this
    }

    override fun get() {
        // If parsing yields null, the method returns without notifying either listener.
        val uri = Uri.parse(url) ?: return
        when (uri.authority) {
            FAVORITE_AUTHORITY -> getResolvedFavorites(uri)
            else -> invalidRequest()
        }
    }

    private fun getResolvedFavorites(uri: Uri) {
        val path = uri.path
        if (path.isNullOrEmpty()) {
            invalidRequest()
            return
        }

        val segments = uri.pathSegments
        if (segments.isEmpty()) {
            invalidRequest()
            return
        }

        // Only the first segment chooses the asset type; the whole segment list is passed on so
        // later segments can pick the card kind.
        when (segments.first()) {
            CHANNEL_TYPE -> getChannelFavorites(segments)
            else -> invalidRequest()
        }
    }

    /**
     * Resolves the filtered and ordered favorites into ribbon assets with focus ANY; the callback
     * runs only from the resolver's success listener.
     */
    private fun getResolvedFavorites(assetTypes: List<AssetType>, callback: (List<RibbonAsset>) -> Unit) {
        getFavorites(assetTypes) { favorites ->
            RibbonAssetResolver().focus(CmsFocus.ANY)
                .onSuccess { assets -> callback(assets) }
                .resolveFavorites(favorites)
        }
    }

    private fun getFavorites(assetTypes: List<AssetType>, callback: (List<Favorite>) -> Unit) {
        // Get and refresh all favs
        FavoriteManager.retrieveAndGetFavorites(adult, { favs ->

            // Filter the favs by the required asset types
            var filteredFavs = (favs ?: emptyList()).filter { fav ->
                assetTypes.contains(fav.type)
            }

            // A null favorites list from FavoriteManager is treated as empty before filtering, so
            // sorting always receives a list.
            sortFavorites(filteredFavs, callback)
        }, mErrorListener)
    }

    /**
     * Only the first favorite's type chooses the ordering; non-channel lists go newest lastUpdate
     * first, and entries with a null lastUpdate sort last.
     */
    private fun sortFavorites(favs: List<Favorite>, completion: (List<Favorite>) -> Unit) {

        // If the first favorite was a channel, get the channel manager's list and sort the favs by
        // the channel order
        if (favs.firstOrNull()?.type == AssetType.CHANNEL) {
            // The configuration mirrors the request's adult setting, so adult favorites are not
            // dropped just because adult channels are filtered out.
            val config = TVChannelManager.ChannelFilterConfiguration(
                includeAdultChannels = adult != Adult.FALSE,
                adultFavorites = adult
            )
            TVChannelManager.retrieveAndGetChannels(config, { channels ->
                val sortedFavs = channels?.mapNotNull { channel -> favs.firstOrNull { fav -> fav.id == channel.id } }
                completion(sortedFavs ?: emptyList())
            }, mErrorListener)
        }
        else completion(favs.sortedByDescending { it.lastUpdate?.time })
    }

    private fun getChannelFavorites(paths: List<String>) {
        // [CHANNEL] and any unknown second segment give the resolved list; [CHANNEL, logo] gives
        // logo cards, and [CHANNEL, toggle] gives toggle cards.
        when (paths.size) {
            1 -> getChannelFavorites()
            2 -> when (paths[1]) {
                CHANNEL_LOGO -> getChannelLogoFavorites(false)
                CHANNEL_TOGGLE -> getChannelLogoFavorites(true)
                else -> getChannelFavorites()
            }
            else -> getChannelFavorites()
        }
    }

    private fun getChannelFavorites() {
        getResolvedFavorites(listOf(AssetType.CHANNEL)) { favorites ->
            mListener?.onSuccess(RibbonData().apply {
                nextPageAvailable = false
                ribbonCardStyle = RibbonCardStyle.LANDSCAPE
                items = favorites
            })
        }
    }

    private fun getChannelLogoFavorites(toggle: Boolean) {
        getFavorites(listOf(AssetType.CHANNEL)) { favorites ->
            val cardStyle = RibbonCardStyle.LANDSCAPE
            // Channels that TVChannelManager cannot currently find return null and are left out of
            // the ribbon.
            val assets = favorites.map { it.id }.mapNotNull { convert(it, toggle, cardStyle) }
            mListener?.onSuccess(RibbonData().apply {
                ribbonCardStyle = cardStyle
                nextPageAvailable = false
                items = assets
            })
        }
    }

    private fun convert(channelId: String, toggle: Boolean, cardStyle: RibbonCardStyle): RibbonAsset? {
        val currentChannel = TVChannelManager.getCurrentChannel(channelId) ?: return null
        val detail = RibbonDetail(AssetType.CHANNEL, channelId).apply {
            title = currentChannel.name
            adult = currentChannel.adult
            image = currentChannel.run {
                // Prefers the poster logo, then the default logo, then the square logo.
                posterLogo ?: defaultLogo ?: squareLogo
            }
        }
        // A toggle card acts by favoriting the channel, while a logo card jumps to the list.
        val cardType = if (toggle) RibbonAsset.CardType.CHANNEL_TOGGLE else RibbonAsset.CardType.CHANNEL_LOGO
        val actionMethod = if (toggle) ActionMethod.FAVORITE else ActionMethod.JUMP_TO_LIST
        return RibbonAsset(detail, actionMethod, cardStyle, cardType)
    }

    private fun invalidRequest() {
        mErrorListener.onError(ErrorResponse())
    }

}
