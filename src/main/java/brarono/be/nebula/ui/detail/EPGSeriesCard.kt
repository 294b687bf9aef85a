/*
 * Fills a detail card for a series from the EPG and handles the actions a user can take on it. The
 * series and its favorites come from the DetailRow at construction. setViewData hides the
 * reminder, time, progress and season widgets, loads the poster, then calls updateWatchButton.
 * That method fetches the episode's EPG detail and then its playback info, and adds the Watch
 * button only after both succeed. watch later reads the stored playback info, so it does nothing
 * until that chain has finished. As a HistoryListener, the card recomputes its favorite state
 * whenever a new favorites list arrives.
 */
package brarono.be.nebula.ui.detail

import android.content.Intent
import android.view.View

import brarono.be.nebula.ui.player.StartPlaybackHelper
import brarono.be.nebula.ui.util.AlertDialogHelper

import com.brarono.tv.androidlib.business.epg.EpgDetailRequest
import com.brarono.tv.androidlib.business.epg.Series
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfoRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe

internal class EPGSeriesCard(v: View, data: DetailRow) : DetailCard(v, data), HistoryListener {
    private var mSeries: Series?
    private var mPlaybackInfo: PlaybackInfo?=null
    private var favorites: List<Favorite>?

    init {
        mSeries = data.series
        favorites = data.favorites
    }

    override fun setViewData() {
        // Without a series there is nothing to show, so the view is left untouched.
        if (mSeries == null) return

        mReminderButton.visibility = View.GONE
        mReminderButtonLayout.visibility = View.GONE
        mReminderProgress.visibility = View.GONE
        mButtonGridAdapter.removeButton(ButtonGridRecyclerViewAdapter.Button.SERIES)

        findAndUpdateFavorite()

        setTitle(mSeries?.series?.title)
        setSynopsis(mSeries?.series?.longSynopsis,
                mSeries?.series?.mediumSynopsis, mSeries?.series?.shortSynopsis)
        setChannel(null)
        mTime.visibility = View.GONE
        mProgress.visibility = View.GONE
        // Watch starts hidden; updateWatchButton adds it back later, asynchronously, if the
        // playback info request succeeds.
        mButtonGridAdapter.removeButton(ButtonGridRecyclerViewAdapter.Button.WATCH)
        mSeasonInfo.visibility = View.GONE
        mFlashbackIcon.visibility = View.GONE

        // When the card is opened from the player, the button grid, the favorite control and the
        // cast button are all hidden.
        if (mFromPlayer) {
            mButtonGrid.visibility = View.GONE
            mFavoriteLayout.visibility = View.GONE
            mButtonGridAdapter.removeButton(ButtonGridRecyclerViewAdapter.Button.WATCH)
            if (mMediaRouteButton != null) {
                mMediaRouteButton!!.visibility = View.GONE
            }
        }

        setEpisodeTitle(null)
        setGenre(null)
        setCredits(null)

        ImageManager.createRequest()
            .load(mSeries?.series?.posterImage)
            .recipe(ImageRecipe.EPGDETAIL)
            .into(mTopBanner)

        checkHasRecordings(null, null, false, null, 0, 0, 0, null, null)

        updateWatchButton()

        showContent()
    }

    override fun updateWatchButton() {
        val currentChannel = TVChannelManager.getCurrentChannel(mSeries?.watchNowSeriesDetail?.channel)

        val episode = mSeries?.watchNowSeriesDetail
        // All three conditions must hold: a session, a channel whose catalog check passes, and a
        // watch-now episode. Otherwise Watch is removed at once. Missing episode or schedule ids
        // are sent as empty strings.
        if (UserPreferences.sessionId != null && currentChannel?.containsCatalog() == true && episode != null) {
            EpgDetailRequest()
                .id(episode.id ?: "")
                .schedule(episode.scheduleId ?: "")
                .responseListener { epgDetail ->
                    PlaybackInfoRequest()
                        .replay(epgDetail)
                        .fromBookmark(true)
                        .responseListener { playbackInfo ->
                            mPlaybackInfo = playbackInfo
                            // Reached only after both the EPG detail and the playback info
                            // requests succeed; a failure at either step removes the button
                            // instead.
                            mButtonGridAdapter.addButton(ButtonGridRecyclerViewAdapter.Button.WATCH)
                        }
                        .failureListener(object : ErrorListener() {
                            override fun onError(error: ErrorResponse) {
                                mButtonGridAdapter.removeButton(ButtonGridRecyclerViewAdapter.Button.WATCH)
                            }
                        })
                        .get()
                }
                .failureListener(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        mButtonGridAdapter.removeButton(ButtonGridRecyclerViewAdapter.Button.WATCH)
                    }
                })
                .get()
        } else {
            mButtonGridAdapter.removeButton(ButtonGridRecyclerViewAdapter.Button.WATCH)
        }
    }

    override fun watch() {
        val context = mView?.context
        // Playback needs the hosting DetailActivity for the helper and for the error dialog; from
        // any other context the call does nothing.
        if (context is DetailActivity) {
            val detailActivity = context

            // Null until the request chain in updateWatchButton succeeds, so a tap before then
            // returns without sending any request.
            val programId = mPlaybackInfo?.programId ?: return

            // Load the program's EPG detail first, then start playback with it
            EpgDetailRequest()
                .id(programId)
                .schedule(mSeries?.watchNowSeriesDetail?.scheduleId)
                .responseListener { epgDetail ->
                    StartPlaybackHelper(this@EPGSeriesCard)
                        .setShowDetail(epgDetail?.detail)
                        .setBroadcast(epgDetail?.broadcast)
                        .setButtonGrid(mButtonGridAdapter)
                        .setActivity(detailActivity)
                        .setFromRecordings(mFromRecordings)
                        .setRecording(mRecording)
                        .start()
                }
                .failureListener(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        // On failure the user sees the translated streaming error, and
                        // restoreWatchButton puts the Watch button back.
                        AlertDialogHelper.showAlertDialog(detailActivity, null, TranslationManager.getTranslation("error_streaming"), null)
                        restoreWatchButton()
                    }
                })
                .get()
        }

    }

    override fun watchTrailer() {
    }

    override fun share() {
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        // With no title the intent carries no text, but the chooser is still shown.
        if (mSeries?.series?.title!=null) {
            sharingIntent.putExtra(Intent.EXTRA_TEXT, TranslationManager.getTranslation("detail_share_text_epg", mSeries!!.series!!.title!!,""))
        }
        sharingIntent.type = "text/plain"
        val sendIntent = Intent.createChooser(sharingIntent, TranslationManager.getTranslation("detail_share_using"))
        // The chooser is started from the application context rather than an activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val context = ApplicationContextProvider.context
        context?.startActivity(sendIntent)
    }

    override fun openSeries() {
    }

    override fun openCreateRecordingDialog(mBoxes: ArrayList<String>) {
    }

    override fun updateFavorites(favorites: List<Favorite>) {
        // Replaces the list held since construction, so later favorite checks use the newest
        // history.
        this.favorites = favorites
        findAndUpdateFavorite()
    }

    override fun updateBookmarks(bookmarks: List<Bookmark>) {
        //not handled here
    }

    override fun updateCachedData() {
        //not supported here
    }

    private fun findAndUpdateFavorite() {
        // Checks the series id against the current favorites list and pushes the result to the
        // favorite control; a null series id is passed through as it is.
        val isFavorite = Favorite.isFavorite(AssetType.SERIES, mSeries?.series?.id, favorites)
        updateIsFavorite(AssetType.SERIES, mSeries?.series?.id, isFavorite)
    }
}
