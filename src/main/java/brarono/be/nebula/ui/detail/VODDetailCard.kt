/*
 * Binds one VOD's details to a detail card and turns its buttons into playback, trailer, series
 * navigation and sharing actions. The card's VodDetail, bookmarks and favorites come from the
 * DetailRow. setViewData fills the views and calls updateWatchButton, which picks the watch and
 * trailer buttons by one of three paths: a playback-info request for series episodes, the price
 * and bookmark path for logged-in users, or the guest path. The response of that playback-info
 * request stores mPlaybackInfo, which watch() later reads to choose the asset it plays. The
 * HistoryListener callbacks replace the bookmark and favorite lists and refresh their state on the
 * card.
 */
package brarono.be.nebula.ui.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import brarono.be.nebula.R
import brarono.be.nebula.ui.detail.ButtonGridRecyclerViewAdapter.Button.BUNDLE
import brarono.be.nebula.ui.detail.ButtonGridRecyclerViewAdapter.Button.SERIES
import brarono.be.nebula.ui.detail.ButtonGridRecyclerViewAdapter.Button.TRAILER
import brarono.be.nebula.ui.detail.ButtonGridRecyclerViewAdapter.Button.WATCH
import brarono.be.nebula.ui.player.StartPlaybackHelper
import brarono.be.nebula.ui.util.ActionMethodClickHandler
import brarono.be.nebula.ui.util.AlertDialogHelper
import brarono.be.nebula.ui.util.IntentResolver
import com.brarono.andrometv.view.common.icon.IconManager
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfoRequest
import com.brarono.tv.androidlib.business.vod.Trailer
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.business.vod.VodDetailRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.vod.ParentalRating
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe

/**
 * Detail card that shows vod information.
 */
class VODDetailCard(v: View, data: DetailRow, private val mActivity: Activity?) : DetailCard(v, data),
    HistoryListener {
    /**
     * The VOD being shown. While it is null, setViewData does nothing and most actions return
     * early.
     */
    private var mVod: VodDetail? = null
    /**
     * Set only by the response of the PlaybackInfoRequest in updateWatchButton. When present,
     * watch() plays its assetDetailId instead of the VOD's own id.
     */
    private var mPlaybackInfo: PlaybackInfo? = null
    /**
     * Searched by findAndUpdateBookmark. updateBookmarks replaces it.
     */
    private var bookmarks: List<Bookmark>? = null
    /**
     * Searched by findAndUpdateIsFavorite. updateFavorites replaces it.
     */
    private var favorites: List<Favorite>? = null
    /**
     * Holds the parental rating icons. It is emptied and refilled on every setViewData.
     */
    private var parentalRatingsContainer: ViewGroup? = null

    init {
        this.mVod = data.vod
        this.bookmarks = data.bookmarks
        this.favorites = data.favorites
        parentalRatingsContainer = v.findViewById(R.id.parental_ratings_container)
    }

    /**
     * Opens the detail page of the parent series through the shared click handler. Nothing happens
     * when the VOD has no seriesId.
     */
    override fun openSeries() {
        val seriesId = mVod?.seriesId ?: return
        ActionMethodClickHandler.performAction(mActivity, AssetAction(AssetType.VOD, seriesId, ActionMethod.DETAIL), null, null, null)
    }

    /**
     * A single trailer starts at once. Several trailers open a chooser whose labels number them
     * from 1 and add the resolution, e.g. "<trailer text> 1 (<resolution>)", "<trailer text> 2
     * (<resolution>)". A null or empty list does nothing.
     */
    override fun watchTrailer() {
        val trailers = mVod?.trailers
        if (trailers == null || trailers.isEmpty()) {
            // No trailer available
            return
        }

        if (trailers.size == 1) {
            // Only one trailer to show
            val trailer: Trailer = trailers[0]
            // Plays a new Trailer built from the chosen trailer's stream and price.
            startTrailerPlayback(Trailer(trailer.stream, trailer.price))
        } else {
            // Multiple trailers
            val labels: Array<String> = trailers.mapIndexed { index, trailer -> "${TranslationManager.getTranslation("detail_btn_trailer")} ${index + 1} (${trailer.price.resolution})" }.toTypedArray()
            // The `!!` throws if the card was built without an activity.
            val builder = AlertDialog.Builder(mActivity!!)
            builder.setTitle(TranslationManager.getTranslation("detail_btn_trailer"))
            builder.setItems(labels) { _, which ->
                val trailer = mVod?.trailers?.getOrNull(which) ?: return@setItems
                startTrailerPlayback(Trailer(trailer.stream, trailer.price))
            }
            builder.create().show()
        }
    }

    private fun startTrailerPlayback(trailer: Trailer) {
        // Unlike watch(), no button grid is passed to the helper here.
        StartPlaybackHelper(this).setActivity(this.mActivity).setVod(this.mVod).trailer(trailer).start()
    }

    /**
     * Has three outcomes. A guest with a non-watchable VOD gets a login prompt. Otherwise, if a
     * playback info or VOD id exists, the detail is fetched again and then played. If neither
     * exists, nothing happens.
     */
    override fun watch() {
        if (UserPreferences.sessionId == null && mVod?.watchable != true) {
            // User not yet logged in and VOD not yet watchable.
            mActivity?.let { activity ->
                AlertDialogHelper.showAlertDialog(activity, true, null,
                    TranslationManager.getTranslation("profile_login_request_popup_title"),
                    object: AlertDialogHelper.OnClickListener {
                        override fun onPositiveClicked() {
                            val loginIntent: Intent = IntentResolver.getLoginRedirect(true)
                            // Starts the login redirect from the same activity that showed the
                            // prompt.
                            activity.startActivity(loginIntent)
                        }

                        override fun onNegativeClicked() {
                            // Cancelled by user so no intent propagated
                            ActionMethodClickHandler.actionAfterLogin = false
                        }
                    }, TranslationManager.getTranslation("login_login"))
                // Runs right after the dialog is shown, without waiting for the user's choice.
                restoreWatchButton()
            }
        } else if (mPlaybackInfo != null || mVod?.id != null) {
            val vodDetailRequest = VodDetailRequest()
            // Fallback order: the bookmark-based assetDetailId, then the VOD id, then an empty
            // string. The empty string is reached only when mPlaybackInfo exists but both ids are
            // null.
            var playbackId: String = mPlaybackInfo?.assetDetailId ?: mVod?.id ?: ""

            // Playback uses the freshly returned VodDetail, not mVod, and passes the button grid
            // to the helper.
            vodDetailRequest.id(playbackId)
                    .clearQuoteCache()
                    .responseListener { vod -> StartPlaybackHelper(this).setActivity(mActivity).setButtonGrid(mButtonGridAdapter).setVod(vod).start() }
                    .failureListener(object : ErrorListener() {
                        override fun onError(errorResponse: ErrorResponse) {
                            // Without an activity, a failed fetch shows no error and leaves the
                            // watch button as it is.
                            if (mActivity != null) {
                                AlertDialogHelper.showAlertDialog(mActivity, null,
                                    TranslationManager.getTranslation("error_streaming"),
                                    null)
                                restoreWatchButton()
                            }
                        }
                    })
                    .get()
        }
    }

    override fun share() {
        // Builds a plain-text ACTION_SEND offered through a chooser. The text extra is added only
        // when the VOD has a title.
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        mVod?.title?.let { sharingIntent.putExtra(Intent.EXTRA_TEXT, TranslationManager.getTranslation("detail_share_text_vod", it)) }
        sharingIntent.type = "text/plain"
        val intent = Intent.createChooser(sharingIntent, TranslationManager.getTranslation("detail_share_using"))
        // The chooser is started from the application context rather than an activity, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ApplicationContextProvider.context!!.startActivity(intent)
    }

    override fun setViewData() {
        if (mVod == null) {
            return
        }

        // The bundle button appears only with a session and at least one bundle. Null bundles
        // count as 0. Removing it before adding keeps repeated calls from adding it twice.
        if (UserPreferences.sessionId != null && mVod!!.bundles?.size ?: 0 > 0) {
            mButtonGridAdapter.removeButton(BUNDLE)
            mButtonGridAdapter.addButton(BUNDLE, this.mVod!!)
        }
        // For SERIES items this runs a second time further down.
        updateWatchButton()


        // Reminders never apply to a VOD, so the reminder controls are hidden unconditionally.
        mReminderButton.setVisibility(View.GONE)
        mReminderButtonLayout.setVisibility(View.GONE)
        mReminderProgress.setVisibility(View.GONE)
        mShareButton.setVisibility(View.VISIBLE)
        if (mFromPlayer) {
            mButtonGrid.setVisibility(View.GONE)
        }
        // SERIES is cleared first so the decision below starts from a clean grid each time.
        mButtonGridAdapter.removeButton(SERIES)
        // The series button is added only for episodes (seriesId set, type not SERIES) that have
        // seasonsContent and were not opened from the player. A SERIES item with seasonsContent
        // refreshes the watch button instead.
        if (mVod!!.seriesId != null || mVod!!.type.equals("SERIES", ignoreCase = true)) {
            if (mVod!!.seasonsContent != null && !mFromPlayer) {
                if (!mVod!!.type.equals("SERIES", ignoreCase = true)) {
                    mButtonGridAdapter.addButton(SERIES)
                } else {
                    updateWatchButton()
                }
            }
        }

        // Opened from the player: favorites, the watch button and the cast button are all hidden.
        if (mFromPlayer) {
            mFavoriteLayout.setVisibility(View.GONE)
            mButtonGridAdapter.removeButton(WATCH)
            if (mMediaRouteButton != null) {
                mMediaRouteButton!!.setVisibility(View.GONE)
            }
        } else {
            mFavoriteLayout.setVisibility(View.VISIBLE)
            mFavoriteButton.setVisibility(View.VISIBLE)
        }

        // An availability message takes the price view's place. This resets the price visibility
        // that updateWatchButton may already have set.
        if (mVod!!.availableUntilMessage != null) {
            mUserWarning.setText(mVod!!.availableUntilMessage)
            mUserWarning.setVisibility(View.VISIBLE)
            mPriceView.setVisibility(View.GONE)
        } else {
            mUserWarning.setVisibility(View.GONE)
            mPriceView.setVisibility(View.VISIBLE)
        }
        findAndUpdateIsFavorite()

        super.setTitle(mVod!!.title)
        super.setSynopsis(mVod!!.longSynopsis, mVod!!.mediumSynopsis, mVod!!.shortSynopsis)
        mVod!!.productionYear?.let { super.setYear(it) }
        // The duration is scaled by 1000 before it is passed on, e.g. 5400 becomes 5400000.
        mVod!!.duration?.let { super.setDuration(it * 1000L) }
        super.setGenre(mVod!!.genres)
        super.setResolutionIcon(mVod!!.highestFullStreamResolution)
        mVod!!.minimumAge?.let { super.setAgeRating(it) }
        super.setImdbScore(mVod!!.score)
        super.setOperatorScore(mVod!!.operatorScore)
        super.setSeasonInfo(mVod!!.season, mVod!!.episode)
        super.setCredits(mVod!!.credits)
        setParentalControlIcons(mVod!!.parentalRatings)

        val imageRequest = ImageManager.createRequest()
        imageRequest
            .load(mVod!!.posterImage)
            .recipe(ImageRecipe.VODDETAIL)
            .into(this.mTopBanner)
        // Hides the price view when its text is empty, because the branch above may have shown it
        // regardless of content.
        if (mPriceView.getText() != null && mPriceView.getText()!!.isEmpty()) {
            mPriceView.setVisibility(View.GONE)
        }
        showContent()
    }

    /**
     * Chooses the watch and trailer buttons. With watchNowSeriesDetail set, the WATCH button
     * depends on an async playback-info lookup. A logged-in user takes the bookmark and price
     * path. A guest always gets WATCH, and TRAILER when one is available.
     */
    public override fun updateWatchButton() {
        if (mVod?.watchNowSeriesDetail != null) {
            mVod?.watchNowSeriesDetail?.let {
                // The response records mPlaybackInfo and adds WATCH. A failure removes WATCH.
                // Either way, the button changes only after the request returns.
                PlaybackInfoRequest()
                    .vod(it)
                    .fromBookmark(true)
                    .responseListener { playbackInfo ->
                        mPlaybackInfo = playbackInfo
                        mButtonGridAdapter.addButton(WATCH)
                    }
                    .failureListener(object : ErrorListener() {
                        override fun onError(errorResponse: ErrorResponse) {
                            mButtonGridAdapter.removeButton(WATCH)
                        }
                    })
                    .get()
            }
        } else if (UserPreferences.sessionId != null) {
            findAndUpdateBookmark()
            // For a logged-in user, SERIES items get no price and no WATCH button.
            if (!mVod?.type.equals("SERIES", ignoreCase = true)) {
                getUserQuotes()
            } else {
                mPriceView.setVisibility(View.GONE)
                mButtonGridAdapter.removeButton(WATCH)
            }
        } else {
            mButtonGridAdapter.addButton(WATCH)
            if (mVod?.isTrailerAvailable == true) {
                mButtonGridAdapter.addButton(TRAILER)
            }
        }
    }

    /**
     * Clears WATCH and TRAILER, then stops for SERIES items or the player view. Otherwise it runs
     * getVodPrices and re-adds TRAILER when one is available.
     */
    private fun getUserQuotes() {
        mButtonGridAdapter.removeButton(WATCH)
        mButtonGridAdapter.removeButton(TRAILER)
        if (mVod?.type.equals("SERIES", ignoreCase = true)) {
            return
        }
        if (mFromPlayer) {
            return
        }
        getVodPrices()
        if (mVod?.isTrailerAvailable == true) {
            mButtonGridAdapter.addButton(TRAILER)
        }
    }

    /**
     * Fills the price and subscription views and decides WATCH. A watchable VOD gets WATCH. A
     * non-watchable one loses it and may show the expired text.
     */
    private fun getVodPrices() {
        if (mVod == null) {
            return
        }
        mPriceView.setVisibility(View.GONE)
        mSubscriptionView.setVisibility(View.GONE)
        if (mVod!!.watchable) {
            mButtonGridAdapter.removeButton(WATCH)
            mButtonGridAdapter.addButton(WATCH)
        } else {
            mButtonGridAdapter.removeButton(WATCH)

            // Check validity
            run {
                // A validUntil still in the future shows nothing. Otherwise the expired text
                // appears when validFrom is null or later than now. A validFrom already in the
                // past shows nothing.
                if (mVod!!.validUntil != null && mVod!!.validUntil!!.time >= DateUtil.currentTimeMillis()) {
                    return@run
                }
                if (mVod!!.validFrom != null) {
                    if (mVod!!.validFrom!!.time > DateUtil.currentTimeMillis()) {
                        mPriceView.setVisibility(View.VISIBLE)
                        mPriceView.text = TranslationManager.getTranslation("error_vod_expired")
                        mPriceView.setTypeface(mPriceView.getTypeface(), Typeface.BOLD)
                    }
                } else {
                    mPriceView.setVisibility(View.VISIBLE)
                    mPriceView.text = TranslationManager.getTranslation("error_vod_expired")
                    mPriceView.setTypeface(mPriceView.getTypeface(), Typeface.BOLD)
                }
            }
        }

        // availableUntilMessage overrides any text set above. Otherwise priceMessage is parsed as
        // compact HTML, and the view is shown only if some text, including the expired text,
        // remains.
        if (mVod!!.availableUntilMessage != null) {
            mPriceView.text = mVod!!.availableUntilMessage
        } else {
            if (mVod!!.priceMessage != null) {
                mPriceView.text = HtmlCompat.fromHtml(mVod!!.priceMessage!!,
                    HtmlCompat.FROM_HTML_MODE_COMPACT)
            }
            if (mPriceView.text.toString().length > 0) {
                mPriceView.setVisibility(View.VISIBLE)
            } else {
                mPriceView.setVisibility(View.GONE)
            }
        }
        // The subscription message wins over the bundle message. If neither exists, the view stays
        // hidden from the reset at the top.
        if (mVod!!.subscriptionMessage != null) {
            mSubscriptionView.text = mVod!!.subscriptionMessage
            mSubscriptionView.setVisibility(View.VISIBLE)
        } else if (mVod!!.includeInBundleMessage != null) {
            mSubscriptionView.text = mVod!!.includeInBundleMessage
            mSubscriptionView.setVisibility(View.VISIBLE)
        }
    }

    public override fun updateCachedData() {
        // Asks BookmarkManager for all bookmarks. The return value is not used here.
        BookmarkManager.getAllBookmarks()
    }

    public override fun updateBookmarks(bookmarks: List<Bookmark>) {
        this.bookmarks = bookmarks
        findAndUpdateBookmark()
    }

    public override fun updateFavorites(favorites: List<Favorite>) {
        this.favorites = favorites
        findAndUpdateIsFavorite()
    }

    private fun findAndUpdateBookmark() {
        // Looks up the bookmark by the VOD's own id, never by its series id.
        val bookmark: Bookmark? = Bookmark.findBookmark(AssetType.VOD, mVod?.id, bookmarks)
        updateBookmark(bookmark)
    }

    private fun findAndUpdateIsFavorite() {
        // Episodes share favorite state with their series, e.g. an episode with seriesId "s1" is
        // checked and updated under "s1".
        val favoriteId: String? = if (mVod?.seriesId != null) {
            mVod?.seriesId
        } else {
            mVod?.id
        }
        val isFavorite: Boolean = Favorite.isFavorite(AssetType.VOD, favoriteId, favorites)
        updateIsFavorite(AssetType.VOD, favoriteId, isFavorite)
    }

    private fun setParentalControlIcons(parentalRatings: List<ParentalRating>?) {
        // Emptied first so that rebinding does not duplicate the icons.
        parentalRatingsContainer?.removeAllViews()
        IconManager.addParentalControlIcons(parentalRatingsContainer, parentalRatings)
    }

    /**
     * Recording does not apply to VOD cards, so this override is empty.
     */
    public override fun openCreateRecordingDialog(mBoxes: ArrayList<String>) {}
}
