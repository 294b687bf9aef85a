/*
 * Serializable base description of a playable item: subclasses provide the asset and show
 * metadata, while open members default to null, false or PLAY. Manifest-derived stream and DRM
 * values are read from a manifest that can only be set within the module. The start position
 * prefers a custom position over a bookmark fetched from BookmarkManager with the asset type and
 * id given to setBookmarkAssetInfo. The default rights and bookmark requests succeed at once with
 * this object.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.playback.PlaybackStartAction
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.player.ManifestResponse
import com.brarono.tv.androidlib.data.player.StreamType
import java.io.Serializable

@SuppressWarnings("PMD.TooManyMethods")
abstract class PlaybackInfo : Serializable {

    /**
     * When non-null this overrides the bookmark position; setCustomPosition(null) restores the
     * fallback.
     */
    private var customPosition: Long? = null
    /**
     * Both this and bookmarkAssetId must be set, or no bookmark is looked up.
     */
    private var bookmarkAssetType: AssetType? = null
    private var bookmarkAssetId: String? = null
    /**
     * Until this is set, the manifest getters below return null, and manifestDrmEnabled and hasDrm
     * return false.
     */
    var manifest: ManifestResponse? = null
        internal set

    abstract val streamResourceId: String?

    abstract val assetId: String?

    abstract val assetDetailId: String?

    open val assetDetailType: AssetType?
        get() = null

    abstract val eventStartTime: Long

    abstract val eventEndTime: Long

    abstract val getBreakvertisementId: String?

    abstract val streamType: StreamType?

    val manifestUrl: String?
        get() = if (manifest != null) manifest!!.url else null

    /**
     * Gives false, not null, when there is no manifest.
     */
    val manifestDrmEnabled: Boolean?
        get() = if (manifest != null) manifest!!.drm else false

    val drmAuthToken: String?
        get() = if (manifest != null) manifest!!.drmAuthToken else null

    val drmAssetId: String?
        get() = if (manifest != null) manifest!!.assetId else null

    val drmSessionId: String?
        get() = if (manifest != null) manifest!!.drmSessionId else null

    abstract val displayName: String?

    open val channelName: String?
        get() = null

    abstract val seasonNumber: Int?

    abstract val episodeNumber: Int?

    open val programId: String?
        get() = null

    open val scheduleId: String?
        get() = null

    open val streamId: String?
        get() = null

    abstract val seriesId: String?

    open val channelId: String?
        get() = null

    open val playbackStartAction: PlaybackStartAction
        get() = PlaybackStartAction.PLAY

    abstract val chromecastImage: String?

    open val isLive: Boolean
        get() = false

    open val isTif: Boolean
        get() = false

    open val isTrailer: Boolean
        get() = false

    open val isAdult: Boolean
        get() = false

    open val isOpenEnded: Boolean
        get() = false

    open val isAdvertisement: Boolean
        get() = false

    /**
     * The base version does no lookup and reports success with this object.
     */
    open fun requestLatestBookmark(response: ResponseListener<PlaybackInfo>?) {
        response?.onSuccess(this)
    }

    /**
     * The base version grants playback at once; LivePlaybackInfo replaces this with a
     * schedule-based check.
     */
    open fun checkRights(requestLatestBookmark: Boolean, response: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener) {
        response?.onSuccess(this)
    }

    protected fun noRightsErrorResponse(noRights: String): ErrorResponse {
        return ErrorResponse(noRights)
    }

    /**
     * Only null falls back to the bookmark: e.g. a custom position of 0 returns 0 even if the
     * bookmark holds 120000, and with neither one set the result is null.
     */
    val position: Long?
        get() {
            var position = customPosition
            if (position == null) {
                position =
                    bookmark?.position
            }
            return position
        }

    /**
     * The bookmark may be null here; the decision is left to Bookmark.showContinueWatching.
     */
    fun canContinueWatching(): Boolean {
        return Bookmark.showContinueWatching(bookmark)
    }

    fun hasDrm(): Boolean {
        return manifest != null && manifest!!.drm
    }

    fun setBookmarkAssetInfo(type: AssetType, id: String) {
        this.bookmarkAssetType = type
        this.bookmarkAssetId = id
    }

    /**
     * Looked up again on every access rather than cached, so position and canContinueWatching
     * reflect BookmarkManager's current state.
     */
    protected open val bookmark: Bookmark?
        get() {
            if (bookmarkAssetType == null || bookmarkAssetId == null) {
                return null
            }

            return BookmarkManager.getCurrentBookmark(bookmarkAssetType!!, bookmarkAssetId!!)
        }

    fun setCustomPosition(position: Long?) {
        customPosition = position
    }

    /**
     * A null streamType gives false.
     */
    fun isDvbc(): Boolean {
        return streamType === StreamType.DVBC
    }
}
