/*
 * Builds the detail card for a TV show that comes either from a scheduled broadcast or from a
 * recording, and keeps its buttons and state in step with the user's rights. setViewData sends a
 * channel-rights request and then runs initView whether that request succeeds or fails. initView
 * resolves the channel and fills in the text, times and images. When a session exists and the
 * channel has catalogs, updateRecordings requests channel rights again and checkAndSetRightsData
 * works out the recording capability, then calls updateWatchButton and checkHasRecordings.
 * updateWatchButton stores the watchRights that watch() later checks. The history-listener
 * callbacks replace the bookmark and favourite lists and redraw that state, and mIsReminder holds
 * the reminder state shared by getReminder, updateReminder and the reminder button.
 */
package brarono.be.nebula.ui.detail;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import brarono.be.nebula.R;
import brarono.be.nebula.ui.detail.ButtonGridRecyclerViewAdapter.Button;
import brarono.be.nebula.ui.player.StartPlaybackHelper;
import brarono.be.nebula.ui.recordings.CreateRecordingActivity;
import brarono.be.nebula.ui.util.ActionMethodClickHandler;
import brarono.be.nebula.ui.util.AlertDialogHelper;
import brarono.be.nebula.ui.util.IntentResolver;

import com.brarono.andrometv.view.common.extensions.TextViewKt;
import com.brarono.andrometv.view.common.resources.ResourceHelper;
import com.brarono.tv.androidlib.business.epg.EpgDetailRequest;
import com.brarono.tv.androidlib.business.history.BookmarkManager;
import com.brarono.tv.androidlib.business.history.ReminderManager;
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest;
import com.brarono.tv.androidlib.core.net.ErrorListener;
import com.brarono.tv.androidlib.core.settings.UserPreferences;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import com.brarono.tv.androidlib.core.util.DateUtil;
import com.brarono.tv.androidlib.core.util.ErrorResponse;
import com.brarono.tv.androidlib.core.util.TranslationManager;
import com.brarono.tv.androidlib.core.util.WatchManager;
import com.brarono.tv.androidlib.core.util.WatchRights;
import com.brarono.tv.androidlib.data.asset.AssetAction;
import com.brarono.tv.androidlib.data.asset.AssetType;
import com.brarono.tv.androidlib.data.epg.ChannelRight;
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder;
import com.brarono.tv.androidlib.data.epg.TVChannel;
import com.brarono.tv.androidlib.data.epg.TVChannelManager;
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast;
import com.brarono.tv.androidlib.data.epg.TVShowDetail;
import com.brarono.tv.androidlib.data.epg.TVShowDetailProgram;
import com.brarono.tv.androidlib.data.history.Bookmark;
import com.brarono.tv.androidlib.data.history.Favorite;
import com.brarono.tv.androidlib.data.history.HistoryListener;
import com.brarono.tv.androidlib.data.history.Reminder;
import com.brarono.tv.androidlib.data.page.ActionMethod;
import com.brarono.tv.androidlib.data.recording.Recording;
import com.brarono.tv.androidlib.data.recording.Subscription;
import com.brarono.tv.androidlib.data.stb.STB;
import com.brarono.tv.androidlib.data.stb.STBManager;
import com.brarono.tv.androidlib.ui.images.ImageManager;
import com.brarono.tv.androidlib.ui.images.ImageRecipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements HistoryListener so that new bookmark and favourite lists can be pushed into the card
 * after it has been drawn.
 */
public class EPGDetailCard extends DetailCard implements HistoryListener {

    /**
     * Show detail taken from the row. setViewData does nothing while it is null, and most other
     * methods call it without a null check.
     */
    private final TVShowDetail mShow;
    /**
     * Scheduled broadcast, which may be null. A null broadcast sends initView to the recording
     * branch, or to the branch with no time and no channel.
     */
    private final TVShowBroadcast mBroadcast;
    /**
     * Replaced as a whole by updateBookmarks and read by findAndUpdateBookmark.
     */
    private List<Bookmark> bookmarks;
    /**
     * Replaced as a whole by updateFavorites and read by findAndUpdateIsFavorite.
     */
    private List<Favorite> favorites;
    /**
     * Local record of whether a reminder exists for this broadcast. getReminder sets it,
     * updateReminder flips it, and the click handler reads it to choose between add and remove.
     */
    private boolean mIsReminder = false;
    /**
     * Resolved in initView from the broadcast channel, or from the recording channel when there is
     * no broadcast. updateWatchButton only asks for EPG detail when this channel is set and has
     * catalogs.
     */
    private TVChannel mChannel = null;
    private final Activity mActivity;
    /**
     * Stays null until updateWatchButton computes it, and while it is null watch() skips the
     * blackout check.
     */
    private WatchRights watchRights;

    /**
     * Constructor
     * @param view view
     * @param detailRow detailRow
     * @param activity activity
     */
    public EPGDetailCard(final View view, final DetailRow detailRow, final Activity activity) {
        // The show, broadcast, bookmarks and favourites all come from the same detail row, so they
        // describe one asset.
        super(view, detailRow);
        mShow = detailRow.getShow();
        mBroadcast = detailRow.getBroadcast();
        bookmarks = detailRow.getBookmarks();
        favorites = detailRow.getFavorites();
        mActivity = activity;
    }

    @Override protected void watchTrailer() {

    }

    @Override
    protected void openSeries() {
        // Uses the same series-id condition that initView uses to decide whether to show the
        // SERIES button.
        if (mShow.getSeries() != null && mShow.getSeries().getId() != null) {
            ActionMethodClickHandler.INSTANCE.performAction(
                    mActivity,
                    new AssetAction(AssetType.SERIES, mShow.getSeries().getId(), ActionMethod.DETAIL, null),
                    null,
                    null,
                    null
            );
        }
    }

    @Override protected void watch() {
        // A null session id means the user is not logged in, so playback is replaced by a login
        // prompt.
        if (UserPreferences.INSTANCE.getSessionId() != null) {
            if (watchRights != null && mActivity != null) {
                final String blackOutMessage = watchRights.getBlackoutMessage();
                // A blackout message only blocks playback when watchable is also false. A message
                // together with watchable true falls through to playback.
                if (blackOutMessage != null && !blackOutMessage.isEmpty()) {
                    final boolean isWatchable = watchRights.getWatchable();
                    if (!isWatchable) {
                        AlertDialogHelper.showAlertDialog(mActivity, null, blackOutMessage, null, null);
                        return;
                    }
                }
            }

            // Hands over the show, broadcast, button grid, recording and the flag saying whether
            // the card was opened from the recordings list, then starts playback.
            new StartPlaybackHelper(this)
                    .setShowDetail(mShow)
                    .setBroadcast(mBroadcast)
                    .setButtonGrid(mButtonGridAdapter)
                    .setActivity(mActivity)
                    .setRecording(mRecording)
                    .setFromRecordings(mFromRecordings)
                    .start();
        } else {
            AlertDialogHelper.showAlertDialog(
                    mActivity,
                    true,
                    null,
                    TranslationManager.INSTANCE.getTranslation("profile_login_request_popup_title"),
                    new AlertDialogHelper.OnClickListener() {
                        @Override
                        public void onPositiveClicked() {
                            // The login redirect is started from the card's activity, so mActivity
                            // must be non-null on this path.
                            final Intent loginIntent = IntentResolver.getLoginRedirect(true);
                            mActivity.startActivity(loginIntent);
                        }

                        @Override
                        public void onNegativeClicked() {
                            // Declining the prompt tells the click handler not to run the action
                            // after login.
                            ActionMethodClickHandler.INSTANCE.setActionAfterLogin(false);
                        }
                    },
                    TranslationManager.INSTANCE.getTranslation("login_login")
            );
        }
    }

    @Override
    protected void share() {
        final TVChannel channel;
        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The channel name in the share text is left blank when there is no broadcast or the
        // channel id cannot be resolved. For example, title "News" with no channel gives the
        // arguments {"News", ""}.
        if (mBroadcast != null) {
            channel = TVChannelManager.INSTANCE.getCurrentChannel(mBroadcast.getChannel());
        } else {
            channel = null;
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, TranslationManager.INSTANCE
                .getTranslation("detail_share_text_epg", new String[]{mShow.getProgram().getTitle(), channel == null ? "" : channel.getName()}));
        sendIntent.setType("text/plain");

        final Intent shareIntent = Intent.createChooser(sendIntent, TranslationManager.INSTANCE.getTranslation("detail_share_using"));

        // The chooser is started from the application context rather than from an activity, and
        // Android needs FLAG_ACTIVITY_NEW_TASK for that.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationContextProvider.Companion.getContext().startActivity(shareIntent);
    }

    @Override public void updateBookmarks(final List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
        // Recomputes the bookmark state from the new list straight away.
        findAndUpdateBookmark();
    }

    @Override public void updateFavorites(final List<Favorite> favorites) {
        this.favorites = favorites;
        // Recomputes the favourite state from the new list straight away.
        findAndUpdateIsFavorite();
    }

    private void findAndUpdateBookmark() {
        // A broadcast counts as live only while the current time lies strictly between its start
        // and end. With start 10:00, end 11:00 and now 10:30 it is live, and it is not live when
        // the published times are null.
        final boolean isLiveBroadcast = mBroadcast != null && mBroadcast.getPublished() != null
                && mBroadcast.getPublished().getStart().getTime() < DateUtil.INSTANCE.currentTimeMillis()
                && mBroadcast.getPublished().getEnd().getTime() > DateUtil.INSTANCE.currentTimeMillis();

        // Bookmarks are not applied to a live broadcast. A past or future broadcast, or a show
        // with no broadcast, looks up the program's bookmark.
        if (!isLiveBroadcast) {
            updateBookmark(Bookmark.Companion.findBookmark(AssetType.PROGRAM, mShow.getProgram().getId(), bookmarks));
        }
    }

    private void findAndUpdateIsFavorite() {
        AssetType type;
        String id;

        // An episode's favourite state belongs to its series when the series has an id, and
        // otherwise to the program itself.
        if (mShow.getSeries() != null && mShow.getSeries().getId() != null) {
            type = AssetType.SERIES;
            id = mShow.getSeries().getId();
        } else {
            type = AssetType.PROGRAM;
            id = mShow.getProgram().getId();
        }

        updateIsFavorite(type, id, Favorite.Companion.isFavorite(type, id, favorites));
    }

    @Override
    public void updateWatchButton() {
        // Removes WATCH first, so that the button only comes back when one of the branches below
        // allows it.
        mButtonGridAdapter.removeButton(Button.WATCH);
        if (UserPreferences.INSTANCE.getSessionId() != null) {
            if (mChannel != null && mChannel.getCatalogs() != null) {
                EpgDetailRequest epgRequest = new EpgDetailRequest();

                epgRequest.id(mShow.getProgram().getId());

                // Coming from the recordings list narrows the request to the recordings page and,
                // when a recording is known, to that recording's device.
                if (mFromRecordings) {
                    epgRequest = epgRequest.recordingsPage();
                    if (mRecording != null) {
                        epgRequest.onlyShowRecordingsFromDevice(mRecording.getDevice());
                    }
                }

                if (mBroadcast != null) {
                    epgRequest = epgRequest.schedule(mBroadcast.getId());
                }

                // Inside the player no detail request is sent, so WATCH stays removed and
                // watchRights keeps its old value.
                if (!mFromPlayer) {
                    epgRequest.responseListener(detail -> {
                        // The third argument is true when at least one STB without NPVR is
                        // registered.
                        watchRights = WatchManager.INSTANCE.getWatchRights(
                                detail,
                                true,
                                !STBManager.INSTANCE.getNonNPVRSTBs().isEmpty()
                        );

                        final String blackoutMessage = watchRights.getBlackoutMessage();
                        // A non-empty blackout message shows the banner. Otherwise the banner is
                        // hidden, unless the detail's recording is about to expire, in which case
                        // it is left as it is.
                        if (blackoutMessage != null && blackoutMessage.length() > 0) {
                            mBlackout.setText(blackoutMessage);
                            mBlackout.setVisibility(VISIBLE);
                        } else if (detail.getRecording() == null || !detail.getRecording().aboutToExpire()) {
                            mBlackout.setVisibility(GONE);
                        }

                        // WATCH is added back only when the detail response reports the show as
                        // watchable.
                        if (detail.getWatchable()) {
                            mButtonGridAdapter.removeButton(Button.WATCH);
                            mButtonGridAdapter.addButton(Button.WATCH);
                        }
                    }).get();
                }
            } else {
                // A logged-in user whose channel is missing or has no catalogs gets no WATCH
                // button.
                mButtonGridAdapter.removeButton(Button.WATCH);
            }
        } else {
            // Without a session, the rights are worked out from the broadcast alone and no request
            // is made.
            watchRights = WatchManager.INSTANCE.checkWatchableUnauthenticated(mBroadcast, true);
            if (watchRights.getWatchable()) {
                mButtonGridAdapter.addButton(Button.WATCH);
            } else {
                final String blackOutMessage = watchRights.getBlackoutMessage();
                // When the show is not watchable, the blackout message is put into the banner
                // view.
                TextViewKt.setTextOrHide(mBlackout, blackOutMessage);
            }
        }
    }

    private void initView() {
        final TVShowDetailProgram program = mShow.getProgram();

        // Reminder and favourite state are set up before the channel is resolved, because neither
        // one depends on the channel.
        getReminder();
        findAndUpdateIsFavorite();

        if (mBroadcast != null) {
            // The broadcast's channel takes priority, and the recording's channel is only used
            // when there is no broadcast.
            mChannel = TVChannelManager.INSTANCE.getCurrentChannel(mBroadcast.getChannel());
        } else if (mRecording != null) {
            mChannel = TVChannelManager.INSTANCE.getCurrentChannel(mRecording.getChannel());
        }

        // A logged-in user on a channel with catalogs gets bookmarks and recordings, and
        // updateRecordings leads to updateWatchButton through checkAndSetRightsData. A logged-out
        // user goes to updateWatchButton directly. A logged-in user without such a channel gets
        // neither call.
        if (UserPreferences.INSTANCE.getSessionId() != null && mChannel != null && mChannel.getCatalogs() != null) {
            findAndUpdateBookmark();
            updateRecordings(null);
        } else if (UserPreferences.INSTANCE.getSessionId() == null) {
            updateWatchButton();
        }

        if (program != null) {
            setTitle(program.getTitle());

            // A show with no season passes season 0 to setSeasonInfo.
            final int season = (mShow.getSeason() != null) ? mShow.getSeason().getSeason() : 0;

            if (mShow.getProgram() != null && mShow.getProgram().getProductionYear() != null) {
                setYear(mShow.getProgram().getProductionYear());
            }

            setSeasonInfo(season, program.getEpisode());

            setEpisodeTitle(program.getEpisodeTitle());

            setSynopsis(
                    program.getLongSynopsis(),
                    program.getMediumSynopsis(),
                    program.getShortSynopsis()
            );

            if (mBroadcast != null) {
                // The duration is end minus start in milliseconds, so 20:00 to 20:45 gives
                // 2,700,000.
                setDuration(mBroadcast.getPublished().getEnd().getTime() - mBroadcast.getPublished().getStart().getTime());
                setTime(mBroadcast.getPublished().getStart().getTime(), mBroadcast.getPublished().getEnd().getTime());
                setChannel(mChannel != null ? mChannel.getName() : "");
                updateProgress(mBroadcast.getPublished().getStart().getTime(), mBroadcast.getPublished().getEnd().getTime());

                // A broadcast that has not started yet cannot be watched, so WATCH is removed.
                if (mBroadcast.getPublished().getStart().getTime() > DateUtil.INSTANCE.currentTimeMillis()) {
                    mButtonGridAdapter.removeButton(Button.WATCH);
                }

                mFlashbackIcon.setVisibility(GONE);
            } else if (mRecording != null) {
                // Recording times and duration are only set when both planned start and planned
                // end exist.
                if (mRecording.getPlannedStart() != null && mRecording.getPlannedEnd() != null) {
                    setTime(mRecording.getPlannedStart().getTime(), mRecording.getPlannedEnd().getTime());
                    setDuration(mRecording.getPlannedEnd().getTime() - mRecording.getPlannedStart().getTime());
                }
                setChannel(mChannel != null ? mChannel.getName() : "");
            } else {
                // With neither a broadcast nor a recording there is no time and no channel to
                // show, so everything is zeroed and WATCH is removed.
                setDuration(0);
                setTime(0, 0);
                setChannel(null);
                updateProgress(0, 0);
                mButtonGridAdapter.removeButton(Button.WATCH);
            }

            setGenre(program.getGenres());
            setCredits(program.getCredits());
            setAgeRating(program.getMinimumAge());
            setAccessibilityIcons(mBroadcast != null ? mBroadcast.getAccessibilityOptions() : Collections.emptyList());
            // Inside the player the card only gives information: the favourite, WATCH, cast button
            // and button grid are all hidden.
            if (mFromPlayer) {
                mFavoriteLayout.setVisibility(GONE);
                mButtonGridAdapter.removeButton(Button.WATCH);
                if (mMediaRouteButton != null) {
                    mMediaRouteButton.setVisibility(GONE);
                }
                mButtonGrid.setVisibility(GONE);
            }
            ImageManager
                    .Companion.createRequest()
                    .load(program.getPosterImage())
                    .recipe(ImageRecipe.EPGDETAIL)
                    .into(mTopBanner);
            // SERIES is shown only for a show with a series id that was opened neither from the
            // player nor from the recordings list.
            if (mShow.getSeries() != null && mShow.getSeries().getId() != null && !mFromPlayer) {
                if (!mFromRecordings) {
                    mButtonGridAdapter.addButton(Button.SERIES);
                } else {
                    mButtonGridAdapter.removeButton(Button.SERIES);
                }
            } else {
                mButtonGridAdapter.removeButton(Button.SERIES);
            }

            // The main layout only becomes visible once the program fields are filled, so a show
            // without a program stays hidden.
            mMainLayout.setVisibility(VISIBLE);
        }
    }

    @Override protected void setViewData() {
        if (mShow == null) {
            return;
        }

        // Both the success and the failure callback lead to initView, so the card is drawn even
        // when the rights request fails.
        new AllChannelRightsRequest()
                .onSuccess(channelRightHolders -> initView())
                .onFailure(new ErrorListener() {
                    @Override
                    public void onError(final ErrorResponse errorResponse) {
                        initView();
                    }
                })
                .execute();
    }

    @Override public void updateCachedData() {
        BookmarkManager.INSTANCE.getAllBookmarks();
    }

    @Override
    public void openCreateRecordingDialog(final ArrayList<String> boxes) {
        final Context context = mView.getContext();
        // Creating a recording needs a broadcast, so a card opened only from a recording does not
        // start this activity.
        if (mShow != null && mBroadcast != null && context != null) {
            final Intent intent = new Intent(context, CreateRecordingActivity.class);
            String program = null;
            if (mShow != null && mShow.getProgram() != null) {
                program = mShow.getProgram().getId();
            }
            intent.putExtra(CreateRecordingActivity.PROGRAM, program);
            String season = null;
            if (mShow != null && mShow.getSeason() != null) {
                season = mShow.getSeason().getId();
            }
            intent.putExtra(CreateRecordingActivity.SEASON, season);
            // A show without a season sends season number -1 here, while initView uses 0 for the
            // same case.
            int seasonNumber = -1;
            if (mShow != null && mShow.getSeason() != null) {
                seasonNumber = mShow.getSeason().getSeason();
            }
            intent.putExtra(CreateRecordingActivity.SEASONNUMBER, seasonNumber);
            String series = null;
            if (mShow != null && mShow.getSeries() != null) {
                series = mShow.getSeries().getId();
            }
            intent.putExtra(CreateRecordingActivity.SERIES, series);
            String title = null;
            if (mShow != null && mShow.getProgram() != null) {
                title = mShow.getProgram().getTitle();
            }
            intent.putExtra(CreateRecordingActivity.TITLE, title);
            // The channel extra is the broadcast's channel id, which is the same value
            // TVChannelManager uses for lookups.
            intent.putExtra(CreateRecordingActivity.CHANNEL, (mBroadcast != null) ? mBroadcast.getChannel() : null);
            intent.putExtra(CreateRecordingActivity.BOXES, boxes);
            context.startActivity(intent);
        }
    }

    @Override
    public void openEditRecordingDialog(final Subscription subscription, final ArrayList<String> boxes) {
        final Context context = mView.getContext();
        // Editing a subscription only passes the title, the subscription and the target boxes, and
        // does not need a broadcast.
        if (mShow != null && context != null) {
            final Intent intent = new Intent(context, CreateRecordingActivity.class);
            String title = null;
            if (mShow != null && mShow.getProgram() != null) {
                title = mShow.getProgram().getTitle();
            }
            intent.putExtra(CreateRecordingActivity.TITLE, title);
            intent.putExtra(CreateRecordingActivity.SUBSCRIPTION, subscription);
            intent.putExtra(CreateRecordingActivity.BOXES, boxes);
            context.startActivity(intent);
        }
    }

    @Override
    public void openEditRecordingDialog(final Recording recording) {
        final Context context = mView.getContext();
        // Editing a recording only passes the title and the recording, with no boxes.
        if (mShow != null && context != null) {
            final Intent intent = new Intent(context, CreateRecordingActivity.class);
            String title = null;
            if (mShow != null && mShow.getProgram() != null) {
                title = mShow.getProgram().getTitle();
            }
            intent.putExtra(CreateRecordingActivity.TITLE, title);
            intent.putExtra(CreateRecordingActivity.RECORDING, recording);
            context.startActivity(intent);
        }
    }

    @Override
    public void updateReminder() {
        // Flips the local flag instead of fetching the reminders again, then redraws the button in
        // the new colour.
        mIsReminder = !mIsReminder;
        updateReminderButton();
    }

    protected void getReminder() {
        if (mBroadcast != null) {
            // Only a future broadcast needs a reminder lookup. A broadcast that has started, or a
            // missing broadcast, goes straight to updateReminderButton, which hides the reminder
            // controls.
            if (mBroadcast.getPublished().getStart().getTime() > DateUtil.INSTANCE.currentTimeMillis()) {
                ReminderManager.INSTANCE.allReminders(reminders -> {
                    mIsReminder = false;
                    for (final Reminder r : reminders) {
                        // A reminder matches when it has type SCHEDULE and its id equals the
                        // broadcast id, ignoring case. The flag is reset to false before the loop,
                        // so an empty list leaves it false.
                        if (r.getType() == AssetType.SCHEDULE && r.getId().equalsIgnoreCase(mBroadcast.getId())) {
                            mIsReminder = true;
                        }
                    }
                    updateReminderButton();
                }, new ErrorListener() {
                    @Override
                    public void onError(final ErrorResponse errorResponse) {
                        // A failed lookup is treated as having no reminder.
                        mIsReminder = false;
                        updateReminderButton();
                    }
                });
            } else {
                updateReminderButton();
            }
        } else {
            updateReminderButton();
        }
    }

    protected void updateReminderButton() {
        // The reminder controls are shown only for a broadcast that starts in the future, which is
        // the same test getReminder uses.
        if (mBroadcast != null && mBroadcast.getPublished().getStart().getTime() > DateUtil.INSTANCE.currentTimeMillis()) {
            mReminderButton.setVisibility(VISIBLE);
            mReminderButtonLayout.setVisibility(VISIBLE);
            mReminderProgress.setVisibility(INVISIBLE);
            mReminderButton.setOnClickListener( __ -> {
                mReminderButton.setVisibility(INVISIBLE);
                mReminderButton.setVisibility(VISIBLE);
                // The reminder is keyed by the broadcast id with type SCHEDULE, matching the
                // lookup in getReminder. The broadcast start time is used as its time, and the
                // program title as its content when available.
                if (mBroadcast.getId() != null) {
                    final Reminder r = new Reminder();
                    r.setType(AssetType.SCHEDULE);
                    r.setId(mBroadcast.getId());
                    r.setTime(mBroadcast.getPublished().getStart().getTime());
                    if (mShow != null && mShow.getProgram() != null) {
                        r.setContent(mShow.getProgram().getTitle());
                    }
                    // The click only adds or removes the reminder and does not flip mIsReminder;
                    // that happens through updateReminder.
                    if (mIsReminder) {
                        ReminderManager.INSTANCE.remove(r);
                    } else {
                        ReminderManager.INSTANCE.add(r);
                    }
                }

            });
            // The icon colour reflects mIsReminder: selected when a reminder exists, disabled when
            // it does not.
            if (mIsReminder) {
                ResourceHelper.INSTANCE.setColorFilter(mReminderButton, R.color.icon_selected);
            } else {
                ResourceHelper.INSTANCE.setColorFilter(mReminderButton, R.color.icon_disabled);
            }
        } else {
            mReminderButtonLayout.setVisibility(GONE);
            mReminderButton.setVisibility(GONE);
            mReminderProgress.setVisibility(GONE);
        }
    }

    /**
     * Scans every rights holder for rights on this channel to decide whether the show can be
     * recorded and on which boxes. The result is then passed to checkHasRecordings.
     */
    private void checkAndSetRightsData(final TVChannel channel, final ArrayList<ChannelRightHolder> rightsData) {
        boolean npvrFound = false;
        int npvrHours = 0;
        boolean localRecordingFound = false;
        final ArrayList<String> localBoxes = new ArrayList<>();
        if (channel != null && rightsData != null) {
            for (final ChannelRightHolder rd : rightsData) {
                if (rd.getChannelRights() != null) {
                    for (final ChannelRight crs : rd.getChannelRights()) {
                        // An NPVR right only counts when NPVR is enabled. It needs a right whose
                        // id matches the channel ignoring case and that contains "NPVR", and it
                        // then takes the record hours from the channel and adds the NPVR box id.
                        if (STBManager.INSTANCE.getNPVR()) {
                            if (crs.getId() != null && crs.getId().equalsIgnoreCase(channel.getId())
                                    && crs.getRights() != null && crs.getRights().contains("NPVR")) {
                                npvrHours = channel.getNpvrRecordHours();
                                final STB npvrstb = STBManager.INSTANCE.getNpvrstb();
                                if (npvrstb != null) {
                                    localBoxes.add(npvrstb.getId());
                                }
                                npvrFound = true;
                            }
                        }
                        // A local recording counts when the holder's box type reads "STB" ignoring
                        // case, the right matches the channel and contains "DVBC", and the box
                        // records "LOCAL".
                        if (rd.getBox() != null && rd.getBox().getType() != null && rd.getBox().getType().toString().equalsIgnoreCase("STB")) {
                            if (crs.getId() != null && crs.getId().equalsIgnoreCase(channel.getId())) {
                                if (crs.getRights() != null && crs.getRights().contains("DVBC")) {
                                    if ("LOCAL".equalsIgnoreCase(rd.getBox().getRecording())) {
                                        localBoxes.add(rd.getBox().getId());
                                        localRecordingFound = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // updateWatchButton runs after every rights scan, even when the channel or the rights data
        // is null.
        updateWatchButton();
        // When a recording is present, its season, program, planned times and channel are used.
        // Otherwise the values come from the show and the broadcast, and times default to 0 when
        // there is no broadcast.
        if (mRecording != null) {
            checkHasRecordings(mRecording.getSeason(), mRecording.getProgram(),
                    (localRecordingFound || npvrFound),
                    localBoxes,
                    (mRecording.getPlannedStart() != null) ? mRecording.getPlannedStart().getTime() : 0,
                    (mRecording.getPlannedEnd() != null) ? mRecording.getPlannedEnd().getTime() : 0,
                    npvrHours,
                    mRecording.getChannel(),
                    mBroadcast);
        } else {
            checkHasRecordings(
                    (mShow.getSeason() != null) ? mShow.getSeason().getId() : null,
                    (mShow.getProgram() != null) ? mShow.getProgram().getId() : null,
                    (localRecordingFound || npvrFound),
                    localBoxes,
                    (mBroadcast != null) ? mBroadcast.getPublished().getStart().getTime() : 0,
                    (mBroadcast != null) ? mBroadcast.getPublished().getEnd().getTime() : 0,
                    npvrHours,
                    (mBroadcast != null) ? mBroadcast.getChannel() : null,
                    mBroadcast);
        }
    }

    @Override public void updateRecordings(final String recordingDevice) {
        // A null device keeps the device chosen earlier, which lets initView call this with null.
        if (recordingDevice != null) {
            mRecordingDevice = recordingDevice;
        }
        // The whole button grid is emptied before the rights request is sent.
        mButtonGridAdapter.clear();
        if (mShow != null) {
            new AllChannelRightsRequest()
                    .onSuccess(
                            channelRightHolders -> {
                                // The channel is looked up again from the broadcast or, failing
                                // that, from the recording, in the same order initView uses.
                                final TVChannel channel = (mBroadcast != null) ? TVChannelManager.INSTANCE.getCurrentChannel(mBroadcast.getChannel()) :
                                        (mRecording != null) ? TVChannelManager.INSTANCE.getCurrentChannel(mRecording.getChannel()) : null;
                                checkAndSetRightsData(channel, channelRightHolders);
                            }
                    )
                    .onFailure(new ErrorListener() {
                        @Override
                        public void onError(final ErrorResponse errorResponse) {
                            // On failure the card reports no recording capability, no boxes and no
                            // NPVR hours. It uses the show and broadcast values even when a
                            // recording is set, and it does not call updateWatchButton.
                            checkHasRecordings(
                                    (mShow.getSeason() != null) ? mShow.getSeason().getId() : null,
                                    (mShow.getProgram() != null) ? mShow.getProgram().getId() : null,
                                    false ,
                                    null,
                                    (mBroadcast != null) ? mBroadcast.getPublished().getStart().getTime() : 0,
                                    (mBroadcast != null) ? mBroadcast.getPublished().getEnd().getTime() : 0,
                                    0,
                                    (mBroadcast != null) ? mBroadcast.getChannel() : null,
                                    mBroadcast);
                        }
                    })
                    .execute();
        }
    }
}
