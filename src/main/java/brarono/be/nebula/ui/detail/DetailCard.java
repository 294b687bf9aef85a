/*
 * Base class for a program detail card. It binds views inside a given root, fills a shared
 * metadata row, credits, ratings and progress, and manages the favorite, recording and tab
 * controls. updateCard must run first: it looks up the views, builds the button grid and its
 * adapter, resets visibility, and then calls the subclass's setViewData, which fills the card
 * through the protected setters. The main layout stays invisible until showContent is called.
 * checkHasRecordings clears the recording buttons and requests the recordings; on success or
 * failure it continues in updateRecordingsInfo, which sets the play icon from an async
 * channel-rights request and adds create, edit or delete buttons. Selecting a tab posts a
 * TabPressed event on the default EventBus.
 */
package brarono.be.nebula.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import brarono.be.nebula.R;
import brarono.be.nebula.ui.chromecast.CustomMediaRouteDialogFactory;
import brarono.be.nebula.ui.events.TabPressed;

import com.brarono.andrometv.view.common.icon.IconManager;
import com.brarono.andrometv.view.common.resources.ResourceHelper;
import com.brarono.andrometv.view.common.typeface.BraronoTextView;
import com.brarono.tv.androidlib.business.history.FavoriteManager;
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest;
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest;
import com.brarono.tv.androidlib.core.epg.ShowDetailRequest;
import com.brarono.tv.androidlib.core.net.ErrorListener;
import com.brarono.tv.androidlib.core.net.ResponseListener;
import com.brarono.tv.androidlib.core.settings.UserPreferences;
import com.brarono.tv.androidlib.core.util.DateUtil;
import com.brarono.tv.androidlib.core.util.ErrorResponse;
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager;
import com.brarono.tv.androidlib.core.util.SeriesUtil;
import com.brarono.tv.androidlib.core.util.TranslationManager;
import com.brarono.tv.androidlib.data.asset.AssetType;
import com.brarono.tv.androidlib.data.asset.Credit;
import com.brarono.tv.androidlib.data.epg.AccessibilityOption;
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder;
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow;
import com.brarono.tv.androidlib.data.epg.TVChannel;
import com.brarono.tv.androidlib.data.epg.TVChannelManager;
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast;
import com.brarono.tv.androidlib.data.history.Bookmark;
import com.brarono.tv.androidlib.data.history.Favorite;
import com.brarono.tv.androidlib.data.history.FavoriteResponse;
import com.brarono.tv.androidlib.data.recording.Recording;
import com.brarono.tv.androidlib.data.recording.RecordingList;
import com.brarono.tv.androidlib.data.recording.Subscription;
import com.brarono.tv.androidlib.data.recording.SubscriptionList;
import com.brarono.tv.androidlib.data.stb.STB;
import com.brarono.tv.androidlib.data.stb.STBManager;
import com.brarono.tv.androidlib.data.vod.StreamResolutionType;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public abstract class DetailCard {
    protected final View mView;
    /**
     * Fixed at construction; when true, updateRecordingsInfo adds no recording buttons and does
     * not touch the recording status icons.
     */
    protected final boolean mFromPlayer;
    /**
     * Chooses the recording-driven path in updateRecordingsInfo, where the channel, time and play
     * icon come from the found recording. It also enables the edit button and the expiry warning.
     */
    protected boolean mFromRecordings;
    protected ConstraintLayout mMainLayout;
    protected ImageView mTopBanner;
    protected ConstraintLayout mReminderButtonLayout;
    protected ConstraintLayout mRatingLayout;
    protected ImageView mReminderButton;
    protected TextView mTitle;
    protected TextView mTime;
    protected TextView mChannel;
    protected View mFavoriteLayout;
    protected ImageView mShareButton;
    protected FlexboxLayout mMetaInfo;
    protected View mTable;
    protected View mActorsRow;
    protected View mDirectorsRow;
    protected TextView mActors;
    protected TextView mDirectors;
    protected TextView mUserWarning;
    protected TextView mEpisodeTitle;
    protected ImageView mFavoriteButton;
    protected ImageView mFlashbackIcon;
    protected TextView mDescription;
    protected TextView mActorsTitle;
    protected TextView mDirectorsTitle;
    protected ProgressBar mProgress;
    protected MediaRouteButton mMediaRouteButton;
    protected TextView mSeasonInfo;
    protected RecyclerView mButtonGrid;
    /**
     * Created in updateCard, so every method that adds or removes grid buttons needs updateCard to
     * have run first.
     */
    protected ButtonGridRecyclerViewAdapter mButtonGridAdapter;
    protected TextView mPriceView;
    protected TextView mSubscriptionView;
    /**
     * Passed to RecordingList.findRecordingForProgram as the device filter when the recording for
     * this program is looked up.
     */
    protected String mRecordingDevice;
    /**
     * Starts as the detail row's recording and is replaced, possibly by null, each time
     * updateRecordingsInfo looks up the recording for the program.
     */
    protected Recording mRecording;
    private TabLayout mTabBar;
    private TextView mImdbScore;
    private TextView mScoreSeparator;
    private LinearLayout mOperatorRatingLayout;
    private TextView mRecordedOn;
    protected TextView mBlackout;
    private ImageView mRecordingStatus;
    private ImageView mRecordingLocked;
    protected View mReminderProgress;
    protected View mFavoriteProgress;

    /**
     * Only copies the row's flags and recording; no view is looked up here, so every view field
     * stays null until updateCard runs.
     */
    public DetailCard(View root, DetailRow detailRow) {
        mView = root;
        mFromPlayer = detailRow.getFromPlayer();
        mFromRecordings = detailRow.getFromRecordings();
        mRecordingDevice = detailRow.getRecordingDevice();
        mRecording = detailRow.getRecording();
    }

    /**
     * Rebinds all views on each call and ends by calling setViewData, so subclasses can rely on
     * every view field being set when their setViewData runs.
     */
    public void updateCard() {
        mMainLayout = mView.findViewById(R.id.main_layout);
        // The card is hidden while it is rebuilt and only shown again by an explicit showContent
        // call.
        mMainLayout.setVisibility(View.INVISIBLE);
        mButtonGrid = mView.findViewById(R.id.buttonGrid);

        // determine number of columns in landscape mode
        int colCount = 1;
        if (mButtonGrid.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                (mButtonGrid.getContext() instanceof Activity)) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) (mButtonGrid.getContext())).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final int dementionPixelSize = mButtonGrid.getContext().getResources().getDimensionPixelOffset(R.dimen.button_width);
            // Columns are the screen width divided by the button width, never less than one. For
            // example, a width of 1920 px with 300 px buttons gives 1920 / 300 = 6 columns, and a
            // 250 px width gives max(1, 0) = 1.
            colCount = Math.max(1, metrics.widthPixels / dementionPixelSize);
        }
        mButtonGrid.setLayoutManager(new GridAutofitLayoutManager(mView.getContext(), mView.getContext().getResources().getDimensionPixelSize(R.dimen.button_width), colCount, RecyclerView.VERTICAL, false));
        // A new adapter is made on each call, so buttons added before a repeated updateCard are
        // dropped.
        mButtonGridAdapter = new ButtonGridRecyclerViewAdapter(this);
        mButtonGrid.setAdapter(mButtonGridAdapter);
        mTopBanner = mView.findViewById(R.id.top_banner_image);
        mDescription = mView.findViewById(R.id.program_description);
        mTitle = mView.findViewById(R.id.playing_title);

        mEpisodeTitle = mView.findViewById(R.id.episode_title);
        mChannel = mView.findViewById(R.id.channel_name);
        mTime = mView.findViewById(R.id.time);
        mProgress = mView.findViewById(R.id.progressbar);
        mTable = mView.findViewById(R.id.table);
        mActorsRow = mView.findViewById(R.id.actors_row);
        mDirectorsRow = mView.findViewById(R.id.directors_row);
        mActors = mView.findViewById(R.id.actors);
        mDirectors = mView.findViewById(R.id.directors);
        mUserWarning = mView.findViewById(R.id.user_warning);
        mMetaInfo = mView.findViewById(R.id.meta_info);
        mBlackout = mView.findViewById(R.id.blackout);
        // These views may be absent from the layout and are null-checked. The views used without a
        // check, such as the reminder layout, favorite button, tab bar and rating views, must
        // exist in the root or this method throws.
        if (mBlackout != null) {
            mBlackout.setVisibility(GONE);
        }
        if (mUserWarning != null) {
            mUserWarning.setVisibility(GONE);
        }
        mFlashbackIcon = mView.findViewById(R.id.flashback);
        mRecordingStatus = mView.findViewById(R.id.recording_status);
        if (mRecordingStatus != null) {
            mRecordingStatus.setVisibility(GONE);
        }
        mRecordingLocked = mView.findViewById(R.id.recording_locked);
        if (mRecordingLocked != null) {
            mRecordingLocked.setVisibility(GONE);
        }
        mReminderButton = mView.findViewById(R.id.reminder_button);
        mReminderButtonLayout = mView.findViewById(R.id.reminder_layout);
        // Net effect: the reminder area ends up visible with its spinner showing until a subclass
        // replaces the spinner with the button.
        mReminderButtonLayout.setVisibility(GONE);
        mReminderProgress = mView.findViewById(R.id.reminder_progress);
        mReminderProgress.setVisibility(VISIBLE);
        mReminderButtonLayout.setVisibility(VISIBLE);
        mFavoriteButton = mView.findViewById(R.id.favorite_button);
        mFavoriteLayout = mView.findViewById(R.id.favorite_row);
        // The favorite button stays hidden behind its spinner until updateIsFavorite sets its real
        // state.
        mFavoriteButton.setVisibility(View.INVISIBLE);
        mFavoriteProgress = mView.findViewById(R.id.favorite_progress);
        mFavoriteProgress.setVisibility(VISIBLE);
        mShareButton = mView.findViewById(R.id.share_button);
        // What sharing does is decided by the subclass's share implementation.
        mShareButton.setOnClickListener(view -> share());
        mDirectorsTitle = mView.findViewById(R.id.directors_title);
        mDirectorsTitle
                .setText(TranslationManager.INSTANCE.getTranslation("detail_directors"));
        mActorsTitle = mView.findViewById(R.id.actors_title);
        mActorsTitle
                .setText(TranslationManager.INSTANCE.getTranslation("detail_actors"));

        mTabBar = mView.findViewById(R.id.tabbar);
        mTabBar.setTabMode(TabLayout.MODE_SCROLLABLE);
        mRatingLayout = mView.findViewById(R.id.rating_layout);
        // Rating views start hidden; setImdbScore and setOperatorScore show them only when a score
        // is present.
        mRatingLayout.setVisibility(GONE);
        mImdbScore = mView.findViewById(R.id.imdb_score);
        mImdbScore.setVisibility(GONE);
        mScoreSeparator = mView.findViewById(R.id.score_separator);
        mScoreSeparator.setVisibility(GONE);

        mPriceView = mView.findViewById(R.id.price);
        mSubscriptionView = mView.findViewById(R.id.subscription);
        mOperatorRatingLayout = mView.findViewById(R.id.operatorRatingLayout);
        mRecordedOn = mView.findViewById(R.id.recorded_on);
        mProgress.setVisibility(GONE);
        if (mRecordedOn != null) {
            mRecordedOn.setVisibility(GONE);
        }
        // Registers the listener that turns tab selection into a TabPressed event; updateTabs
        // registers it again after rebuilding the tabs.
        setTabListener();
        mSeasonInfo = mView.findViewById(R.id.season);
        mMediaRouteButton = mView.findViewById(R.id.media_route_button);
        // The cast button is set up and shown only when the view exists and casting is enabled
        // globally; the dialog factory is set before the button is wired to the cast framework.
        if (mMediaRouteButton != null && GlobalSettingsManager.INSTANCE.getChromeCastEnabled()) {
            mMediaRouteButton.setDialogFactory(new CustomMediaRouteDialogFactory());
            CastButtonFactory.setUpMediaRouteButton(mView.getContext(), mMediaRouteButton);
            mMediaRouteButton.setVisibility(VISIBLE);
        } else if (mMediaRouteButton != null && !GlobalSettingsManager.INSTANCE.getChromeCastEnabled()) {
            mMediaRouteButton.setVisibility(GONE);
        }
        // The metadata setters only append children, so clearing here stops a repeated updateCard
        // from showing genres, year or icons twice.
        mMetaInfo.removeAllViews();
        setViewData();
    }

    /**
     * Call this after the card's data has been set; nothing in this class calls it.
     */
    public void showContent() {
        mMainLayout.setVisibility(VISIBLE);
    }

    abstract protected void setViewData();

    protected void setTitle(String title) {
        mTitle.setText(title);
    }

    protected void setEpisodeTitle(String episodeTitle) {
        if (episodeTitle != null && !episodeTitle.isEmpty()) {
            mEpisodeTitle.setVisibility(View.VISIBLE);
            mEpisodeTitle.setText(episodeTitle);
        } else {
            mEpisodeTitle.setVisibility(View.GONE);
        }
    }

    /**
     * A bullet goes in only when the group already has children, so the first item has none. For
     * example, year 2019 then 95 minutes gives "2019 • 95 min". Image views added by the icon
     * setters count as children but get no bullet of their own.
     */
    private void addSeparator(ViewGroup viewGroup) {
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            BraronoTextView textView = createTextView(" • ", viewGroup.getContext());
            if (textView != null) {
                viewGroup.addView(textView);
            }
        }
    }

    /**
     * Each genre is trimmed and translated. Genres that translate to null or empty are skipped, so
     * they add neither a label nor a separator.
     */
    protected void setGenre(List<String> genreList) {
        if (genreList != null && genreList.size() > 0) {
            for (int i = 0; i < genreList.size(); i++) {
                String translatedGenre = TranslationManager.INSTANCE.getGenre(genreList.get(i).trim());
                if (translatedGenre != null && !translatedGenre.isEmpty()) {
                    BraronoTextView textView = createTextView(translatedGenre, mMetaInfo.getContext());
                    if (textView != null) {
                        addSeparator(mMetaInfo);
                        mMetaInfo.addView(textView);
                    }
                }
            }
        }
    }

    /**
     * Fallback order is synopsis, then synopsisPlayer, then shortSynopsis; the else belongs to the
     * inner if. For example, an empty synopsis and a null synopsisPlayer use shortSynopsis, and
     * the description hides if that is also empty.
     */
    protected void setSynopsis(String synopsis, String synopsisPlayer, String shortSynopsis) {
        if (synopsis == null || synopsis.isEmpty())
            if (synopsisPlayer != null && !synopsisPlayer.isEmpty())
                synopsis = synopsisPlayer;
            else
                synopsis = shortSynopsis;
        if (synopsis != null && !synopsis.isEmpty()) {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(synopsis);
        } else {
            mDescription.setVisibility(View.GONE);
        }
    }

    /**
     * SeriesUtil decides whether the pair is valid and how it is formatted; otherwise the season
     * label is hidden.
     */
    protected void setSeasonInfo(Integer seasonNumber, Integer episodeNumber) {
        if (SeriesUtil.INSTANCE.validSeasonOrEpisode(seasonNumber, episodeNumber)) {
            mSeasonInfo.setVisibility(View.VISIBLE);
            String seLong = SeriesUtil.INSTANCE.getDetailSeasonEpisodeString(seasonNumber, episodeNumber);
            mSeasonInfo.setText(seLong);
        }
        else {
            mSeasonInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for null or empty text, which is why every caller checks the result before
     * adding it. The size is read from a dimension in pixels and applied in pixel units.
     */
    private BraronoTextView createTextView(String text, Context context) {
        if (text != null && !text.isEmpty()) {
            final BraronoTextView textView = new BraronoTextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.detail_meta_info_text_size));
            ResourceHelper.INSTANCE.setTextColor(textView, R.color.white);
            textView.setText(text);
            return textView;
        }
        return null;
    }

    /**
     * Zero or negative years add nothing, so no stray separator appears.
     */
    protected void setYear(int year) {
        if (year > 0) {
            BraronoTextView yearTextView = createTextView(String.valueOf(year), mMetaInfo.getContext());
            if (yearTextView != null) {
                addSeparator(mMetaInfo);
                mMetaInfo.addView(yearTextView);
            }
        }
    }

    /**
     * Duration is in milliseconds and is cut to whole minutes, with a minimum of one. For example,
     * 5,700,000 ms gives 95 min, and 30,000 ms gives 0, which is shown as 1 min. Zero adds
     * nothing.
     */
    protected void setDuration(long duration) {
        if (duration != 0) {
            int duration_minutes = (int) (duration / (60 * 1000));
            if (duration_minutes < 1) {
                duration_minutes = 1;
            }
            BraronoTextView durationTextView = createTextView(String.valueOf(duration_minutes) + " " + TranslationManager.INSTANCE.getTranslation("detail_duration_min"), mMetaInfo.getContext());
            if (durationTextView != null) {
                addSeparator(mMetaInfo);
                mMetaInfo.addView(durationTextView);
            }
        }
    }

    /**
     * Shows the start as an abbreviated date and time and the end as hour and minute only. A zero
     * start or end hides the field.
     */
    protected void setTime(long startTime, long endTime) {
        if (startTime != 0 && endTime != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(startTime);

            String dateString = DateUtil.INSTANCE.getAbbreviatedTimestamp(cal, false);

            String endTimeString = DateUtil.INSTANCE.getFormatHourMinute().format(endTime);
            mTime.setText(dateString + " - " + endTimeString);
            mTime.setVisibility(View.VISIBLE);
        } else {
            mTime.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the watch button's in-progress state, then lets the subclass redraw it.
     */
    public void restoreWatchButton() {
        mButtonGridAdapter.removeInProgress(ButtonGridRecyclerViewAdapter.Button.WATCH);
        updateWatchButton();
    }

    abstract public void updateWatchButton();

    /**
     * Only null hides the label; an empty string, as passed by updateRecordingsInfo when the
     * channel is unknown, keeps an empty label visible.
     */
    protected void setChannel(String channelName) {
        if (channelName != null) {
            mChannel.setVisibility(View.VISIBLE);
            mChannel.setText(channelName);
        } else {
            mChannel.setVisibility(View.GONE);
        }
    }

    /**
     * Roles are matched case-insensitively in singular or plural form, and names are joined with
     * ", ". Credits with a null role are skipped. A non-empty list shows the table even if nothing
     * matched; in that case both rows are hidden. For example, actors A and B and director C give
     * "A, B" and "C".
     */
    protected void setCredits(List<Credit> credits) {
        if (credits != null) {
            mTable.setVisibility((credits.size() == 0) ? GONE : VISIBLE);
            StringBuilder actors = new StringBuilder();
            StringBuilder directors = new StringBuilder();

            for (Credit credit : credits) {
                if (credit.getRole() != null) {
                    if (credit.getRole().getValue().equalsIgnoreCase("actor") || credit.getRole().getValue().equalsIgnoreCase("actors")) {
                        if (actors.length() > 0)
                            actors.append(", ");
                        actors.append(credit.getName());
                    }
                    if (credit.getRole().getValue().equalsIgnoreCase("director") || credit.getRole().getValue().equalsIgnoreCase("directors")) {
                        if (directors.length() > 0)
                            directors.append(", ");
                        directors.append(credit.getName());
                    }
                }
            }
            mActorsRow.setVisibility((actors.length() == 0) ? GONE : VISIBLE);
            mDirectorsRow.setVisibility((directors.length() == 0) ? GONE : VISIBLE);

            mActors.setText(actors.toString());
            mDirectors.setText(directors.toString());
        } else {
            mTable.setVisibility(GONE);
        }
    }

    protected abstract void share();

    /**
     * Percent is position times 100 divided by size. For example, position 450 and size 1800 give
     * 25. A null bookmark or zero size leaves the bar as it was, hidden by updateCard.
     */
    protected void updateBookmark(Bookmark bookmark) {
        if (bookmark != null && bookmark.getSize() != 0) {
            float progress = bookmark.getPosition() * 100L / bookmark.getSize();
            mProgress.setProgress((int) progress);
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only fills the bar while the current time is strictly between start and end. For example,
     * start 0, end 3,600,000 and now 900,000 give 900,000 * 100 / 3,600,000 = 25.
     */
    protected void updateProgress(long startTime, long endTime) {
        if (endTime > DateUtil.INSTANCE.currentTimeMillis() && startTime < DateUtil.INSTANCE.currentTimeMillis()) {
            float progress = (DateUtil.INSTANCE.currentTimeMillis() - startTime) * 100f / (endTime - startTime);
            mProgress.setProgress((int) progress);
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both the button and the spinner, then installs a click handler that bases add or
     * remove on the isFavorite value captured here. Success does nothing more, so the spinner
     * stays until this method is called again. An error calls this method again with the same
     * values, which restores the previous state.
     */
    protected void updateIsFavorite(final AssetType assetType, final String assetId, final boolean isFavorite) {
        mFavoriteButton.setVisibility(View.INVISIBLE);
        mFavoriteProgress.setVisibility(View.INVISIBLE);

        mFavoriteLayout.setOnClickListener(view -> {
            mFavoriteButton.setVisibility(View.INVISIBLE);
            mFavoriteProgress.setVisibility(View.VISIBLE);

            // The favorite is identified only by asset type and id.
            Favorite favorite = new Favorite(assetType, assetId);
            ResponseListener<FavoriteResponse> responseListener = response -> {
                // not sure if we need to do something here
            };
            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onError(ErrorResponse response) {
                    updateIsFavorite(assetType, assetId, isFavorite);
                }
            };
            if (isFavorite) {
                FavoriteManager.INSTANCE.remove(favorite, responseListener, errorListener);
            } else {
                FavoriteManager.INSTANCE.add(favorite, responseListener, errorListener);
            }
        });

        // The click handler above is already installed, but for channels the button stays
        // invisible.
        if (assetType == AssetType.CHANNEL) {
            return;
        }
        // A null session id marks a guest user; the button stays invisible for them.
        if (UserPreferences.INSTANCE.getSessionId() == null) {
            return; // Don't allow editing favorites for guest users
        }
        mFavoriteButton.setVisibility(View.VISIBLE);
        // The tint shows the state the next click will reverse: selected color for a favorite,
        // normal color otherwise.
        if (isFavorite) {
            ResourceHelper.INSTANCE.setColorFilter(mFavoriteButton, R.color.icon_selected);
        } else {
            ResourceHelper.INSTANCE.setColorFilter(mFavoriteButton, R.color.icon_normal);
        }
    }

    abstract public void updateCachedData();

    protected abstract void watch();

    protected abstract void watchTrailer();

    /**
     * Empty by default.
     */
    public void updateReminder() {
    }

    /**
     * Empty by default.
     */
    public void updateRecordings(String program) {
    }

    /**
     * Does nothing for a null program. Otherwise it finds this program's recording on the set
     * device and stores it in mRecording. It then starts the async rights request for the play
     * icon and, for a logged-in user outside the player, rebuilds the recording buttons. Buttons
     * are only added here; checkHasRecordings removes the old ones before calling.
     */
    private void updateRecordingsInfo(final String season, final String program, final boolean hasRights, final ArrayList<String> boxList, final long broadcastStartTime, final long broadcastEndTime, final long recordingWindowHours, final String channelId, final TVShowBroadcast selectedBroadcast, RecordingList recordingList) {
        if (program != null) {
            Recording recording = recordingList.findRecordingForProgram(program, channelId, mRecordingDevice, null);
            mRecording = recording;
            if (mRecording != null) {
                STB stb = STBManager.INSTANCE.getSTB(mRecording.getDevice());
                // The "recorded on" or "planned on" label names the box only when it is known and
                // more than one recording box exists.
                if (stb != null && STBManager.INSTANCE.getAllRecordingSTBs().size() > 1) {
                    mRecordedOn.setVisibility(View.VISIBLE);
                    mRecordedOn.setText(TranslationManager.INSTANCE.getTranslation(mRecording.isPlanned() ? "detail_planned_on" : "detail_recorded_on", new String[]{stb.getDisplayName()}));
                } else {
                    mRecordedOn.setVisibility(GONE);
                }
            } else {
                mRecordedOn.setVisibility(GONE);
            }
            mFlashbackIcon.setVisibility(GONE);

            (new AllChannelRightsRequest())
                    .onSuccess(channelRightHolderList -> {
                        ScheduleTVShow show = new ScheduleTVShow();
                        // From the recordings list, the channel, and when no broadcast is selected
                        // also the channel name and planned time, come from the found recording.
                        if (mFromRecordings) {
                            if (mRecording != null) {
                                show.setChannel(mRecording.getChannel());
                                if (selectedBroadcast == null) {
                                    TVChannel currentTVChannel = TVChannelManager.INSTANCE.getCurrentChannel(mRecording.getChannel());
                                    setChannel(currentTVChannel != null ? currentTVChannel.getName() : "");
                                    if (mRecording.getPlannedEnd() != null && mRecording.getPlannedStart() != null) {
                                        setTime(mRecording.getPlannedStart().getTime(), mRecording.getPlannedEnd().getTime());
                                    }
                                }
                            }

                            // The first holder with rights and no box shows the plain playable
                            // icon and stops the loop. A holder with a box shows the swipe icon,
                            // which is hidden again when legacy icons are in use, and the loop
                            // goes on.
                            for (ChannelRightHolder holder : channelRightHolderList) {
                                if (show.hasRecordingRights(holder.getBox(), holder.getChannelRights(), recording)) {
                                    if (holder.getBox() == null) {          //no flashback rights
                                        mFlashbackIcon.setVisibility(VISIBLE);
                                        mFlashbackIcon.setImageResource(R.drawable.ic_playable);
                                        return;
                                    } else {                                // flashback rights
                                        mFlashbackIcon.setVisibility(VISIBLE);
                                        mFlashbackIcon.setImageResource(R.drawable.ic_playable_swipe);
                                        if (IconManager.INSTANCE.useLegacyIcons()) {

                                            mFlashbackIcon.setVisibility(GONE);
                                        }
                                        ResourceHelper.INSTANCE.setColorFilter(mFlashbackIcon, R.color.icon_selected);
                                    }
                                }
                            }
                        } else {
                            // Outside the recordings list, the selected broadcast's id, channel,
                            // blackouts and times are copied into the show, and IconManager
                            // decides the icon; with no broadcast, an empty show is passed.
                            if (selectedBroadcast != null) {
                                show.setId(selectedBroadcast.getProgram());
                                show.setChannel(selectedBroadcast.getChannel());
                                show.setBlackouts(selectedBroadcast.getBlackouts());
                                show.setStartTime(selectedBroadcast.getPublished().getStart());
                                show.setEndTime(selectedBroadcast.getPublished().getEnd());
                            }
                            IconManager.INSTANCE.updatePlayIcon(mFlashbackIcon, show, channelRightHolderList, recordingList, null, null);
                        }
                    })
                    .execute();
            // Recording buttons and status icons are handled only for a logged-in user and not
            // from the player.
            if (UserPreferences.INSTANCE.getSessionId() != null) {
                if (!mFromPlayer) {
                    if (recording == null) {
                        mRecordingStatus.setVisibility(GONE);
                        if (hasRights && STBManager.INSTANCE.getNPVR()) {
                            // A create button appears when the broadcast has not ended yet or
                            // started within the recording window. For example, with a 24 h
                            // window, a show that started 11 h ago and ended 10 h ago is still
                            // offered, because its start is later than now minus 24 h.
                            if (broadcastEndTime > DateUtil.INSTANCE.currentTimeMillis() || broadcastStartTime > DateUtil.INSTANCE.currentTimeMillis() - (recordingWindowHours * 3600 * 1000)) {
                                mButtonGridAdapter.addButton(ButtonGridRecyclerViewAdapter.Button.CREATERECORDING, boxList);
                            }
                        }
                    } else {
                        updateExpiration(recording);

                        mRecordingStatus.setVisibility(VISIBLE);
                        mRecordingStatus.setImageResource(IconManager.INSTANCE.getRecordingIconDrawable(recording));

                        mRecordingLocked.setVisibility(recording.getDeleteProtected() ? VISIBLE : GONE);
                        // The subscription is looked up by the recording's program, season and
                        // series subscription ids.
                        Subscription subscription = recordingList.findSubscription(recording.getProgramSubscription(), recording.getSeasonSubscription(), recording.getSeriesSubscription());
                        if (mFromRecordings) {
                            // A planned recording is edited through its subscription and box list,
                            // and gets no edit button if none is found; a finished one is edited
                            // directly.
                            if (recording.isPlanned()) {
                                //edit for the correct subscription
                                if (subscription != null) {
                                    mButtonGridAdapter.addButton(ButtonGridRecyclerViewAdapter.Button.EDITRECORDING, subscription, boxList);
                                }
                            } else {
                                mButtonGridAdapter.addButton(ButtonGridRecyclerViewAdapter.Button.EDITRECORDING, recording);
                            }
                        }
                        // Finished recordings can be deleted directly. Planned ones with a
                        // subscription first fetch the show details, and the delete button is
                        // added in the callback, so it can appear after the other buttons.
                        if (!recording.isPlanned()) {
                            mButtonGridAdapter.addButton(ButtonGridRecyclerViewAdapter.Button.DELETERECORDING, recording);
                        } else { //do the delete rights check async
                            if (subscription != null) {
                                (new ShowDetailRequest())
                                        .id(program)
                                        .onSuccess(show -> {
                                            mButtonGridAdapter.addButton(ButtonGridRecyclerViewAdapter.Button.DELETERECORDING, season, program, subscription, show);
                                        })
                                        .execute();
                            } else {
                                mButtonGridAdapter.addButton(ButtonGridRecyclerViewAdapter.Button.DELETERECORDING, recording);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the three recording buttons first so repeated calls do not stack them, and hides the
     * lock icon. The request's get() starts the load.
     */
    protected void checkHasRecordings(final String season, final String program, final boolean hasRights, final ArrayList<String> boxList, final long broadcastStartTime, final long broadcastEndTime, final long recordingWindowHours, final String channelId, final TVShowBroadcast selectedBroadcast) {
        if (mRecordingLocked != null) {
            mRecordingLocked.setVisibility(GONE);
        }
        mButtonGridAdapter.removeButton(ButtonGridRecyclerViewAdapter.Button.CREATERECORDING);
        mButtonGridAdapter.removeButton(ButtonGridRecyclerViewAdapter.Button.DELETERECORDING);
        mButtonGridAdapter.removeButton(ButtonGridRecyclerViewAdapter.Button.EDITRECORDING);

        (new RecordingsRequest())
                .responseListener(recordingList -> {
                    updateRecordingsInfo(season, program, hasRights, boxList, broadcastStartTime, broadcastEndTime, recordingWindowHours, channelId, selectedBroadcast, recordingList);
                })
                .failureListener(new ErrorListener() {
                    @Override
                    public void onError(ErrorResponse response) {
                        // On failure an empty list with empty subscriptions is passed on, so the
                        // card still renders with no recording found and a create button when
                        // allowed.
                        RecordingList recordingList = new RecordingList();
                        recordingList.setRecordings(new ArrayList<>());
                        recordingList.setSubscriptions(new SubscriptionList());
                        updateRecordingsInfo(season, program, hasRights, boxList, broadcastStartTime, broadcastEndTime, recordingWindowHours, channelId, selectedBroadcast, recordingList);
                    }
                })
                .get();
    }

    /**
     * The warning is always reset first, then shown only from the recordings list for a recording
     * about to expire.
     */
    private void updateExpiration(Recording recording) {
        if (mUserWarning != null) {
            mUserWarning.setVisibility(GONE);
        }
        if (recording != null) {
            if (mUserWarning != null && mFromRecordings && recording.aboutToExpire()) {
                mUserWarning.setVisibility(VISIBLE);
                Calendar cal = Calendar.getInstance();
                // With no expiration date the calendar keeps its current time, so the message
                // shows today's date.
                if (recording.getExpiration() != null)
                    cal.setTimeInMillis(recording.getExpiration().getTime());

                String msg = TranslationManager.INSTANCE.getTranslation("recordings_will_expire", new String[]{DateUtil.INSTANCE.getPrintableDate(cal)});
                mUserWarning.setText(msg);
            }
        }
    }

    /**
     * Builds a square icon whose side is meta_info_image_view_size, with a start margin so it sits
     * apart from the previous item.
     */
    private ImageView createImageView(int imageResId, Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imageResId);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(context.getResources()
																					   .getDimensionPixelSize(R.dimen.meta_info_image_view_size)
								, context.getResources().getDimensionPixelSize(R.dimen.meta_info_image_view_size));
        imageViewParams.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.meta_info_image_view_start_margin));
        imageView.setLayoutParams(imageViewParams);
        return imageView;
    }

    /**
     * IconManager returns null for ratings with no icon, and then nothing is added; icons get no
     * bullet separator.
     */
    protected void setAgeRating(int ageRating) {
        Integer resourceId = IconManager.INSTANCE.getAgeRatingIcon(ageRating);
        if (resourceId != null) {
            ImageView imageView = createImageView(resourceId, mMetaInfo.getContext());
            mMetaInfo.addView(imageView);
        }
    }

    protected void setResolutionIcon(StreamResolutionType resolutionValue) {
        Integer resourceId = IconManager.INSTANCE.getResolutionIcon(resolutionValue);
        if (resourceId != null) {
            ImageView imageView = createImageView(resourceId, mMetaInfo.getContext());
            mMetaInfo.addView(imageView);
        }
    }

    /**
     * Icons are added in a fixed order: subtitles, audio description, sign language. When the
     * setting is on, the list must not be null.
     */
    protected void setAccessibilityIcons(List<AccessibilityOption> accessibilityOptions) {
        if (!GlobalSettingsManager.INSTANCE.getShowAccessibilityIcons()) {
            return;
        }
        if (accessibilityOptions.contains(AccessibilityOption.SUBTITLES)) {
            mMetaInfo.addView(createImageView(R.drawable.ic_subtitles, mMetaInfo.getContext()));
        }
        if (accessibilityOptions.contains(AccessibilityOption.AUDIO_DESCRIPTION)) {
            mMetaInfo.addView(createImageView(R.drawable.ic_audio_description, mMetaInfo.getContext()));
        }
        if (accessibilityOptions.contains(AccessibilityOption.SIGN_LANGUAGE)) {
            mMetaInfo.addView(createImageView(R.drawable.ic_sign_language, mMetaInfo.getContext()));
        }
    }

    /**
     * The rating is stored in tenths. For example, 73 shows as 7.3/10, and 100 is cast to an int
     * so it shows as 10/10 rather than 10.0/10.
     */
    protected void setImdbScore(Integer imdbRating) {
        if (imdbRating != null && imdbRating > 0) {
            double rating = (double) imdbRating / 10;
            String str = TranslationManager.INSTANCE.getTranslation("detail_imdb_rating");

            if (rating == 10) {
                int irating = (int) rating;
                str += " " + irating;
            } else {
                str += " " + rating;
            }
            str += "/10";
            mImdbScore.setText(str);
            mImdbScore.setVisibility(View.VISIBLE);
            mRatingLayout.setVisibility(View.VISIBLE);
        } else {
            mImdbScore.setVisibility(View.GONE);
            mRatingLayout.setVisibility(View.GONE);
        }
    }

    // sets operator rating. If 0 or null hides layout
    protected void setOperatorScore(Integer operatorRating) {
        // Clearing first means repeated calls never stack stars.
        mOperatorRatingLayout.removeAllViews(); // clean existing views in case the view is loaded multiple times
        if (operatorRating != null && operatorRating != 0) {
            // The separator is shown only if the IMDb score is already visible, so setImdbScore
            // must run before this; this method never hides the separator again.
            if (mImdbScore.getVisibility() == View.VISIBLE) {
                mScoreSeparator.setVisibility(VISIBLE);
            }
            // A 0 to 100 score becomes up to four stars, rounded up. For example, 60 / 25 = 2.4
            // becomes 3, 100 becomes 4, and 1 becomes 1.
            int rating = (int) Math.ceil(((double) operatorRating / 25));

            IconManager.INSTANCE.addRatingStars(
                    mOperatorRatingLayout,
                    rating,
                    4,
                    !IconManager.INSTANCE.useLegacyIcons(),
                    null,
                    null);
            mOperatorRatingLayout.setVisibility(View.VISIBLE);
            mRatingLayout.setVisibility(View.VISIBLE);
        } else {
            mOperatorRatingLayout.setVisibility(View.GONE);
            // The shared rating layout stays visible when the IMDb score is still showing.
            if (mImdbScore.getVisibility() != View.VISIBLE) {
                mRatingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the previously selected position across a rebuild, clamped to the new list. For
     * example, index 3 with two new tabs gives min(3, 1) = 1. The listener is removed during the
     * rebuild so adding tabs posts no events, and it is put back before the saved tab is selected.
     */
    public void updateTabs(List<DetailTab> detailTabs) {
        int previousIndex = Math.max(mTabBar.getSelectedTabPosition(), 0); // sometimes -1 is returned
        previousIndex = Math.min(previousIndex, detailTabs.size() - 1); // sometimes the previous index is out of bounds.
        mTabBar.clearOnTabSelectedListeners();
        mTabBar.removeAllTabs();
        for (DetailTab detailTab : detailTabs) {
            TabLayout.Tab tab = mTabBar.newTab()
                    .setTag(detailTab.getType())
                    .setText(TranslationManager.INSTANCE.getTranslation(detailTab.getType().getKey()));
            mTabBar.addTab(tab);
        }
        setTabListener();
        TabLayout.Tab selectedTab = mTabBar.getTabAt(previousIndex);
        mTabBar.selectTab(selectedTab);
    }

    private void setTabListener() {
        mTabBar.clearOnTabSelectedListeners();
        mTabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab whose tag is not a DetailTab.Type posts a TabPressed with a null type.
                DetailTab.Type type = tab.getTag() instanceof DetailTab.Type ? (DetailTab.Type) tab.getTag() : null;
                EventBus.getDefault().post(new TabPressed(type));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    protected abstract void openSeries();

    public abstract void openCreateRecordingDialog(ArrayList<String> boxes);

    /**
     * Empty by default; ButtonGridRecyclerViewAdapter's edit button is added with a recording for
     * finished recordings.
     */
    public void openEditRecordingDialog(Recording recording) {
    }

    /**
     * Empty by default; used for planned recordings, which are edited through their subscription
     * and box list.
     */
    public void openEditRecordingDialog(Subscription subscription, ArrayList<String> boxList) {
    }
}
