/*
 * Shows a two-dimensional TV guide: channel rows run down a TwoDScrollView and time runs across
 * it, with every x position derived from mEpgStartTime (local midnight mPastDays ago) and
 * sMillisecondsPerPixel. Data loads through a chain of callbacks (favorites, reminders, channel
 * rights, recordings, then channels), where each step goes on with null or the previous value when
 * its request fails. The last step observes the filtered channel list, builds an EPGModel and
 * EPGViewPool, and sizes the scroll frame. Each scroll moves the time bar, the channel bar and the
 * now indicator, and after larger moves or once a fling ends it asks the model for schedules
 * around the viewport. updateViews then creates, reuses or recycles show views through the pool,
 * while a 30-second timer keeps the guide refreshed and category filter changes are passed to the
 * pool.
 */
package brarono.be.nebula.ui.epg;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import brarono.be.nebula.R;
import brarono.be.nebula.ui.MainActivity;
import brarono.be.nebula.ui.component.BaseFragment;
import brarono.be.nebula.ui.customviews.scrollview.TwoDScrollView;
import brarono.be.nebula.ui.customviews.scrollview.TwoDScrollViewListener;

import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable;
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterContainer;
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterDialogFragment;
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterOverviewAdapter;
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel;
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.CategoryFilter;
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter;
import com.brarono.andrometv.view.common.resources.ResourceHelper;
import com.brarono.tv.androidlib.business.history.FavoriteManager;
import com.brarono.tv.androidlib.business.history.ReminderManager;
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest;
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest;
import com.brarono.tv.androidlib.core.net.ErrorListener;
import com.brarono.tv.androidlib.core.settings.UserPreferences;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import com.brarono.tv.androidlib.core.util.DateUtil;
import com.brarono.tv.androidlib.core.util.ErrorResponse;
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager;
import com.brarono.tv.androidlib.core.util.TranslationManager;
import com.brarono.tv.androidlib.data.custompage.common.PageProperty;
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder;
import com.brarono.tv.androidlib.data.epg.PlayRight;
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow;
import com.brarono.tv.androidlib.data.epg.TVChannel;
import com.brarono.tv.androidlib.data.epg.TVChannelManager;
import com.brarono.tv.androidlib.data.epg.TVSchedule;
import com.brarono.tv.androidlib.data.history.Favorite;
import com.brarono.tv.androidlib.data.history.Reminder;
import com.brarono.tv.androidlib.data.page.Adult;
import com.brarono.tv.androidlib.data.recording.RecordingList;
import com.brarono.tv.androidlib.event.history.ReminderChangedEvent;
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged;
import com.brarono.tv.util.log.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

/**
 * This fragment is responsible for showing the tablet guide.
 */
public class EPGFragment extends BaseFragment implements TwoDScrollViewListener,
    EPGModel.EPGTabletModelListener, EPGDayBarAdapter.ItemClickListener
{
    private static final String TAG = "EPGFragment";

    /**
     * Period of the refresh timer started in onResume, and also its first delay on the first
     * resume after the view is created.
     */
    private static final long REFRESH_DELAY = 30000;
    /**
     * Row multiplier used in the frame height and in the startY/endY row window; at 1 it leaves
     * that arithmetic unchanged.
     */
    private static final int CHANNEL_SIZE = 1;

    /**
     * False until the first onResume after view creation completes and reset in onDestroyView. It
     * picks the refresh timer's first delay and decides whether the time bar is built.
     */
    private boolean mInitialised;

    private TextView mNowIndicator;
    private View mCastMiniController;
    private View mBottomBar;
    private View mBottomBackground;
    private EPGTimeBar mTimeBar;
    private View mTimeBarContainer;
    private TwoDScrollView mScrollView;
    private View mTimeIndicator;
    /**
     * Configured future days plus one, so today is counted; static so getFutureDays can read it
     * without an instance.
     */
    private static int mFutureDays;
    private RelativeLayout mScrollFrame;
    private RecyclerView mChannelBar;
    private Timer mRefreshTimer;
    private int mChannelHeight;
    private int mChannelWidth;
    private EPGViewPool mViewPool;
    /**
     * Scroll position at the last schedule update; -1 means nothing has been recorded since the
     * view was created, which layoutScrollView uses to choose its first scroll.
     */
    private int mOldX = -1;
    /**
     * Time scale shared as a static. For example, a resource value of 60000 at density 2.0 gives
     * 30000 ms per pixel.
     */
    public static long sMillisecondsPerPixel;

    /**
     * Debounce timer replaced on every call to scheduleUpdateScrollviewTask.
     */
    private Timer mFlingTimer;
    /**
     * Unlocks both scroll axes 100 ms after the finger lifts.
     */
    private Timer mLockTimer;
    /**
     * Viewport size in pixels set by updateScrollSize; both stay 0 until the first layout pass, so
     * the window and cutoff maths collapse onto mOldX/mOldY until then.
     */
    private int mScrollHeight = 0;
    private int mScrollWidth = 0;
    /**
     * Y counterpart of mOldX, updated together with it once a move passes 100 px.
     */
    private int mOldY;
    /**
     * Latest scroll offsets, copied in onScrollChanged and used when restoring or aligning views.
     */
    private int mCurrentX = 0;
    private int mCurrentY;
    private static int mPastDays;
    /**
     * True after hideNavigation slides the bars away; onDestroyView uses it to bring them back.
     */
    private boolean navigationHidden = false;
    /**
     * When set, the next onResume skips the data reload once and clears the flag.
     */
    public static boolean mDetailOpened;

    /**
     * Channel id stored when scrollToChannel runs before channels are loaded; retried 500 ms after
     * the channel list arrives.
     */
    private String mScrollToChannel = null;
    private EPGDayBarAdapter mDayBarAdapter;
    private LinearLayoutManager mDayBarLayoutManager;
    private LinearLayoutManager mChannelBarLayoutManager;
    private RecyclerView mDayBar = null;
    /**
     * Scroll Y at which the navigation bars last passed the toggle threshold.
     */
    private float prevAnimationY = 0;
    /**
     * Kept so onDestroyView can remove it from the mini controller, which belongs to the activity
     * and outlives this view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener castMiniControllerLayoutListener;

    private List<Reminder> mReminders;
    /**
     * True while the guide follows the current time; a touch or a day selection clears it, and
     * while it is set the refresh timer scrolls back to now.
     */
    protected boolean mIsNow = true;
    protected EPGChannelListAdapter channelAdapter;
    /**
     * Read once when the fragment is constructed and passed to the channel filter and the pool.
     */
    protected PlayRight[] mPlayRights = UserPreferences.INSTANCE.getPlayRightsLinear();
    protected RecordingList mRecordings;
    /**
     * Set between ACTION_DOWN and ACTION_UP; while true, deferred updates wait.
     */
    protected boolean mFingerDown;

    /**
     * Day of month last reflected in the day bar, compared with Calendar.DATE in updateScrollview.
     */
    private int mCurrentDate;
    private EPGModel mEpgTabletModel;
    /**
     * Viewport bounds widened by 40% on each side, recomputed in updateViews and read by
     * isShowVisible.
     */
    private float mScreenCutoffLeft;
    private float mScreenCutoffRight;
    private float mScreenCutoffTop;
    private float mScreenCutoffBottom;
    private LiveData<List<TVChannel>> channelsLiveData;
    /**
     * Local midnight mPastDays before now; pixel 0 of the frame and the earliest start a shown
     * programme may have.
     */
    private long mEpgStartTime;
    private View mView = null;

    /**
     * Rows follow this order: a channel's list index is its row index and sets its y position.
     */
    private List<TVChannel> channels;
    private List<ChannelRightHolder> mAllChannelRights;

    private final ActiveFilterObservable activeFilterObservable = new ActiveFilterObservable();
    private LiveData<List<Favorite>> favorites;
    private FilterViewModel filterViewModel;

    public float mTouchX;
    public float mTouchY;

    /**
     * Passes the active category tags to the pool, or null when no category filter is active. Does
     * nothing before the pool exists.
     */
    private final Observer activeFilterObserver = (observable, arg) -> {
        if (mViewPool == null) {
            return;
        }

        Filter filter = activeFilterObservable.getFilter(Filter.Type.CATEGORY_EPG);

        if (!(filter instanceof CategoryFilter)) {
            mViewPool.updateFilter(null);
        } else {
            List<String> tagList = ((CategoryFilter) filter).getTagList();
            mViewPool.updateFilter((ArrayList<String>) tagList);
        }
    };

    /**
     * Both getters return values set by the most recent onCreateView.
     */
    public static int getPastDays() {
        return mPastDays;
    }

    public static int getFutureDays() {
        return mFutureDays;
    }

    /**
     * Gets the viewport's center millis
     *
     * @return milliseconds
     */
    private long getCurrentScrolledTime() {
        // Time at the centre of the viewport, channel column included. For example, mCurrentX
        // 1000, viewport 1000 and channel width 200 give 1000 + 600 = 1600 px past the model
        // start.
        if (mEpgTabletModel != null) {
            return mEpgTabletModel.getStartTime() + ((mCurrentX + (mScrollWidth + mChannelWidth) /
                2) * (sMillisecondsPerPixel));
        }
        return 0;
    }

    public void scrollToChannel(String channelId) {
        // Action bar height is added to the row offset; it stays 0 when the theme defines no
        // action bar size.
        TypedValue tv = new TypedValue();
        boolean hasActionbar = getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int actionBarHeight = 0;
        if (hasActionbar) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // The null check comes after the action bar lookup, so that lookup runs even for a null
        // id.
        if (channelId == null) {
            return;
        }

        // Channels are not loaded yet: remember the id so updateChannels can retry it.
        if (channels == null || channels.size() <= 0) {
            mScrollToChannel = channelId;
            return;
        }

        // The loop does not break, so each matching row triggers a vertical scroll and then a
        // horizontal scroll to now.
        for (int i = 0; i < channels.size(); i++) {
            TVChannel channel = channels.get(i);
            if (channel.getId().equals(channelId)) {
                mScrollView.scrollTo(mCurrentX, mChannelHeight * i + actionBarHeight);
                scrollToCurrentTime();
            }
        }

        // Cleared even when no channel matched, so an unknown id is not retried.
        mScrollToChannel = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPastDays = GlobalSettingsManager.INSTANCE.getEpgPastDays();
        // The extra day counts today, so the frame spans mPastDays + mFutureDays whole days.
        mFutureDays = GlobalSettingsManager.INSTANCE.getEpgFutureDays() + 1; // Add 1 to count

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtil.INSTANCE.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Moves back from today's midnight by whole calendar days, so the guide starts at a local
        // day boundary.
        calendar.add(Calendar.DATE, -mPastDays);
        mEpgStartTime = calendar.getTimeInMillis();

        // Drops the model blocks, pool views, adapter and channel list of any earlier view before
        // new views are built.
        clearAllData();

        // Reset so the first layout after creation scrolls to the current time.
        mOldX                   = -1;
        mCurrentX               = mCurrentY = 0;
        mIsNow                  = true;

        final float density = ApplicationContextProvider.Companion.getContext().getResources().getDisplayMetrics().density;

        // Dividing by density makes one dp, not one pixel, cover a fixed span of time; the result
        // is truncated to a whole millisecond.
        sMillisecondsPerPixel = (long) (ApplicationContextProvider.Companion.getContext().getResources()
            .getInteger(R.integer.epg_milliseconds_per_pixel) / density);

        mChannelHeight = ApplicationContextProvider.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.epg_channel_height);
        mChannelWidth = ApplicationContextProvider.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.epg_channel_width);

        mView = inflater.inflate(R.layout.epg, container, false);

        //Hide before time has been retrieved
        mTimeIndicator = mView.findViewById(R.id.epg_time_indicator);
        // Kept off screen until updateTimeIndicator positions it.
        mTimeIndicator.setX(-1000);

        mNowIndicator = mView.findViewById(R.id.epg_now_indicator);
        mNowIndicator.setText(TranslationManager.INSTANCE.getTranslation("guide_now_bar"));
        mNowIndicator.setX(-1000);

        mTimeBarContainer = mView.findViewById(R.id.epg_timebar_container);
        mTimeBar = new EPGTimeBar(mTimeBarContainer);

        mCastMiniController = getActivity().findViewById(R.id.castMiniController);
        // Keeps the day bar above the bottom navigation, plus the mini controller's height when
        // that controller is visible; any exception raised while padding is caught and dropped.
        castMiniControllerLayoutListener = () -> {
            try {
                if (mCastMiniController.getVisibility() == View.VISIBLE) {
                    mView.findViewById(R.id.daybar_parent).setPadding(0, 0, 0,
                        mCastMiniController.getHeight() + getResources().getDimensionPixelSize(R.dimen.bottom_navigation_height));
                }
                else {
                    mView.findViewById(R.id.daybar_parent).setPadding(0, 0, 0,getResources().getDimensionPixelSize(R.dimen.bottom_navigation_height));
                }
            }
            catch (Exception ex) {

            }
        };
        mCastMiniController.getViewTreeObserver().addOnGlobalLayoutListener(castMiniControllerLayoutListener);

        mBottomBar = getActivity().findViewById(R.id.bottom_navigation);
        mBottomBackground = mView.findViewById(R.id.bottom_background);

        buildDayBar(mView);
        buildScrollView(mView);
        buildChannelBar(mView);

        // One-shot listener: reads the viewport size after the first layout, then removes itself.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateScrollSize();
                Log.INSTANCE.d(TAG, "Updated scroll width: " + mScrollWidth);
            }
        });

        // Keeps the channel adapter's favorite markers current while the view lifecycle is active.
        favorites = FavoriteManager.INSTANCE.getAllFavorites(Adult.FALSE, null);
        favorites.observe(getViewLifecycleOwner(), favorites -> {
            if (channelAdapter != null) {
                channelAdapter.updateFavorites(favorites);
            }
        });

        // Starts the load chain with mustUpdate true, so the model and pool are rebuilt.
        updateFavorites(true);
        initFilters();

        return mView;
    }

    /**
     * Width gets the larger side in landscape and the smaller side in portrait, whichever side of
     * the view that is; when either side is 0 the earlier values stay.
     */
    private void updateScrollSize() {
        if (mScrollView.getHeight() > 0 && mScrollView.getWidth() > 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mScrollWidth = Math.max(mScrollView.getHeight(), mScrollView.getWidth());
                mScrollHeight = Math.min(mScrollView.getHeight(), mScrollView.getWidth());
            } else {
                mScrollWidth = Math.min(mScrollView.getHeight(), mScrollView.getWidth());
                mScrollHeight = Math.max(mScrollView.getHeight(), mScrollView.getWidth());
            }
        }
    }

    /**
     * Brings every bar back to its rest position, redraws the day bar and re-reads the viewport
     * size for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        prevAnimationY = 0;
        navigationHidden = false;
        mTimeBarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1f));
        mNowIndicator.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1f));
        mBottomBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1f));
        mCastMiniController.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1f));

        if (mDayBar != null) {
            mDayBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1f));
        }

        if (mBottomBackground != null) {
            mBottomBackground.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1f));
        }

        mDayBarAdapter.notifyDataSetChanged();
        updateScrollSize();
    }

    /**
     * Centres today, the item at index mPastDays, on screen. For example, a 1080 px screen with
     * 120 px items gives an offset of 540 - 60 = 480.
     */
    private void buildDayBar(View root) {
        mDayBar = root.findViewById(R.id.daybar);

        //Disable default item change animations
        SimpleItemAnimator animator = (SimpleItemAnimator) mDayBar.getItemAnimator();
        // With change animations off, rebinding an item when the selection moves does not
        // cross-fade.
        animator.setSupportsChangeAnimations(false);

        mDayBarLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mDayBar.setLayoutManager(mDayBarLayoutManager);

        mDayBarAdapter = new EPGDayBarAdapter();
        mDayBarAdapter.setItemClickListener(this);
        mDayBar.setAdapter(mDayBarAdapter);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        mDayBarLayoutManager.scrollToPositionWithOffset(mPastDays, width / 2 - getResources().getDimensionPixelSize(R.dimen.epg_daybar_item_width) / 2);
    }

    private void buildScrollView(View root) {
        mScrollView = root.findViewById(R.id.scrollArea);
        mScrollView.setScrollViewListener(this);

        // ACTION_DOWN leaves follow-now mode; ACTION_UP starts the deferred update and unlocks
        // both axes 100 ms later on a Timer thread. Returning false lets the scroll view still
        // handle the event.
        mScrollView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mIsNow = false;
                mFingerDown = true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                mFingerDown = false;

                scheduleUpdateScrollviewTask();

                // Any pending unlock is cancelled so only the latest release schedules one.
                if (mLockTimer != null) {
                    mLockTimer.cancel();
                    mLockTimer = null;
                }

                mLockTimer = new Timer();
                mLockTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mScrollView.lockScrollX(false);
                        mScrollView.lockScrollY(false);
                    }
                }, 100);
            }

            return false;
        });

        mScrollFrame = root.findViewById(R.id.scrollFrame);
    }

    private void buildChannelBar(View root) {
        mChannelBar = root.findViewById(R.id.epg_channelbar);
        //Disable default item change animations
        SimpleItemAnimator animator = (SimpleItemAnimator) mChannelBar.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        // Scrolling the channel bar moves the grid by the same delta; onScrollChanged in turn
        // repositions the channel bar, keeping the two aligned.
        mChannelBar.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mScrollView.scrollBy(dx, dy);
            }
        });

        mChannelBarLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mChannelBar.setLayoutManager(mChannelBarLayoutManager);
    }

    private TVChannel getChannelAt(float x) {
        // Row index is floor(coordinate / row height): 250 with 100 px rows gives row 2. Returns
        // null when the index is negative or past either the adapter or the list.
        int yIndex = (int) Math.floor(x / mChannelHeight);

        if (mChannelBar != null && mChannelBar.getAdapter() != null &&
            mChannelBar.getAdapter().getItemCount() > yIndex &&
            channels != null && channels.size() > yIndex && yIndex >= 0) {
            return channels.get(yIndex);
        }

        return null;
    }

    @Override
    public void onDestroyView() {
        // Drops data and pooled views and resets mInitialised, so the next resume builds the time
        // bar again.
        clearAllData();

        if (mViewPool != null) {
            mViewPool.clear();
        }

        mInitialised = false;

        //Clear the actionbar
        if (getActivity() != null) {
            ActionBar actionBar = getActivity().getActionBar();

            if (actionBar != null) {
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setListNavigationCallbacks(null, null);
            }
        }

        Log.INSTANCE.d(TAG, "onDestroyView " + navigationHidden);
        // Bars hidden by scrolling belong to the activity, so they are restored before this view
        // goes.
        if (navigationHidden) {
            showNavigation();
        }

        mCastMiniController.getViewTreeObserver().removeOnGlobalLayoutListener(castMiniControllerLayoutListener);
        castMiniControllerLayoutListener = null;

        super.onDestroyView();
        // The filter observer is removed here and in onStop; initFilters adds it again on the next
        // creation.
        activeFilterObservable.deleteObserver(activeFilterObserver);
    }

    @Override
    public void onResume()
    {
        //Refresh the timeindicator and scrollview periodically
        if (mRefreshTimer == null) {
            mRefreshTimer = new Timer();
        }

        mRefreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                // Runs on the UI thread: refreshes the views, then either scrolls back to now when
                // following it or only moves the now indicator.
                getActivity().runOnUiThread(() -> {
                    updateViews(true);
                    if (mIsNow) {
                        scrollToCurrentTime();
                    }
                    else {
                        updateTimeIndicator();
                    }
                });
            }
        }, mInitialised ? 0 : REFRESH_DELAY, REFRESH_DELAY);

        super.onResume();

        if (!mInitialised) {
            mTimeBar.build();
        }

        mInitialised = true;

        // The reload runs unless a detail screen set mDetailOpened, in which case it is skipped
        // once.
        if (!mDetailOpened) {
            updateFavorites(true);
        } else if (mDetailOpened) {
            mDetailOpened = false;
        }
    }

    /**
     * First link of the load chain; mustUpdate is passed down to updateChannels unchanged.
     */
    private void updateFavorites(final boolean mustUpdate) {
        FavoriteManager.INSTANCE.retrieveAndGetFavorites(Adult.FALSE, favoriteList -> {
            updateReminders(mustUpdate);
        }, null);
    }

    /**
     * On error the chain goes on with null reminders.
     */
    private void updateReminders(final boolean mustUpdate) {
        ReminderManager.INSTANCE.allReminders(reminders -> {
            updateChannelRights(reminders, mustUpdate);
        }, new ErrorListener() {
            @Override
            public void onError(@NonNull ErrorResponse error) {
                updateChannelRights(null, mustUpdate);
            }
        });
    }

    private void updateChannelRights(final List<Reminder> reminders, final boolean mustUpdate) {
        // On success the rights are stored; on failure mAllChannelRights keeps its previous value,
        // null at first.
        new AllChannelRightsRequest().onSuccess(allChannelRights -> {
            mAllChannelRights = allChannelRights;
            updateRecordings(reminders, mustUpdate);
        }).onFailure(new ErrorListener() {
            @Override
            public void onError(@NonNull ErrorResponse error) {
                updateRecordings(reminders, mustUpdate);
            }
        }).execute();
    }

    private void updateRecordings(final List<Reminder> reminders, final boolean mustUpdate) {
        // Recordings become null when the request fails.
        new RecordingsRequest()
            .responseListener(recordings -> {
                updateChannels(recordings, reminders, mustUpdate);
            }).failureListener(new ErrorListener() {
            @Override
            public void onError(@NonNull ErrorResponse error) {
                updateChannels(null, reminders, mustUpdate);
            }
        }).get();
    }

    private void updateChannels(final RecordingList recordings, final List<Reminder> reminders, final boolean mustUpdate) {
        // Stored before the view check, so the latest recordings and reminders are kept even when
        // the view is gone.
        mRecordings = recordings;
        mReminders = reminders;

        // Drops the observers of any earlier channel query so updates are not delivered twice.
        if (channelsLiveData != null) {
            channelsLiveData.removeObservers(getViewLifecycleOwner());
        }

        if (getView() == null) {
            return;
        }

        channelsLiveData = TVChannelManager.INSTANCE.getFilteredChannels(new TVChannelManager.ChannelFilterConfiguration(
            false, true, Adult.FALSE, mAllChannelRights, mPlayRights, true,
            TVChannelManager.ChannelFilterConfiguration.ChannelType.TV, true), null);

        channelsLiveData.observe(getViewLifecycleOwner(), channels -> {
            if (channels == null) {
                return;
            }

            // Rebuilds when forced, on the first list or when the channel count changes; otherwise
            // it only scrolls back to now and keeps the previous list.
            if (mustUpdate || this.channels == null || this.channels.size() != channels.size()) {
                this.channels = channels;
                // A fresh model is built for every rebuild, while an existing pool is re-pointed
                // at this fragment and emptied rather than recreated.
                mEpgTabletModel = new EPGModel(mEpgStartTime);
                mEpgTabletModel.setListener(EPGFragment.this);

                if (mViewPool != null) {
                    mViewPool.setmEpgFragment(EPGFragment.this);
                    mViewPool.recycleAllViews();
                } else {
                    mViewPool = new EPGViewPool(mEpgTabletModel, EPGFragment.this);
                }

                // A second rights request feeds the channel adapter; on failure the adapter gets
                // null rights.
                new AllChannelRightsRequest().onSuccess(EPGFragment.this::setChannels)
                    .onFailure(new ErrorListener() {
                        @Override
                        public void onError(@NonNull ErrorResponse error) {
                            setChannels(null);
                        }
                }).execute();

                layoutScrollView(mustUpdate);

                if (mScrollToChannel != null) {
                    final Handler handler = new Handler();
                    // Delayed so the frame has time to take its new size before the vertical
                    // scroll.
                    handler.postDelayed(() -> scrollToChannel(mScrollToChannel), 500);
                }
            } else {
                scrollToCurrentTime();
            }
        });
    }

    /**
     * Creates the adapter on the first call with the current favorites; later calls replace its
     * data, reattach it and return to the first row.
     */
    private void setChannels(ArrayList<ChannelRightHolder> channelRights) {
        if (mChannelBar != null) {
            if (channelAdapter == null) {
                channelAdapter = new EPGChannelListAdapter(channels, channelRights, favorites.getValue());
                mChannelBar.setAdapter(channelAdapter);
            }
            else {
                channelAdapter.setChannels(channels, channelRights);
                mChannelBar.setAdapter(channelAdapter);
                // Both arguments evaluate to 0, so this scrolls to the first row with no offset.
                mChannelBarLayoutManager.scrollToPositionWithOffset(0 / mChannelHeight, 0 % mChannelHeight);
            }
        }

        // The loading indicator is hidden whenever the activity is a MainActivity, even if the
        // channel bar is gone.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).hideLoadingIndicator();
        }
    }

    /**
     * Scrolls to current date and time. Also sets mIsNow.
     */
    private void scrollToCurrentTime() {
        mIsNow = true;
        scrollToTime(DateUtil.INSTANCE.currentTimeMillis());
    }

    /**
     * Scrolls view to specified time. This will not enable the scrollbar to now.
     *
     * @param millis the time to scroll to
     */
    private void scrollToTime(long millis) {
        scrollToTime(millis, false);
    }

    /**
     * Scrolls view to specified time with optional animation
     *
     * @param millis the time to scroll to
     * @param animate if needs to be animated or not
     */
    private void scrollToTime(long millis, boolean animate) {
        // Returns silently until both the model and the scroll view exist.
        if (mEpgTabletModel == null) {
            return;
        }

        if (mScrollView == null) {
            return;
        }

        Calendar date = Calendar.getInstance();
        date.setTime(new Date(millis));

        Calendar startDay = mEpgTabletModel.getStartDate();

        // Adds the DST offset difference between the target and the start day, so the same
        // wall-clock hour lands at the same place on every day.
        long daylight = date.get(Calendar.DST_OFFSET) - startDay.get(Calendar.DST_OFFSET);
        // Inverse of getCurrentScrolledTime: puts the time at the viewport centre. With 30000
        // ms/px, a time 6 h after the start is 720 px; a 1000 px viewport plus a 200 px column
        // subtracts 600, giving 120.
        int scrollValue = (int) ((millis - mEpgTabletModel.getStartTime() + daylight) / sMillisecondsPerPixel) - (mScrollWidth + mChannelWidth) / 2;

        if (animate) {
            // Animates only for moves of more than 15 px, over 500 ms; smaller moves do not scroll
            // at all.
            if (Math.abs(scrollValue - mScrollView.getScrollX()) > 15) {
                mScrollView.smoothScrollTo(scrollValue, mCurrentY, 500);
            }
        } else {
            mScrollView.scrollTo(scrollValue, mCurrentY);
        }
    }

    /**
     * Sizes the scroll frame to the full guide and scrolls it into place once laid out.
     */
    private void layoutScrollView(final boolean mustUpdate) {
        // Sizes the frame on the UI thread, then makes its first scroll once the new size is laid
        // out.
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Setup the layout params
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mScrollFrame.getLayoutParams();
                // Whole days times 24 h, divided by the scale; 15 days at 30000 ms/px gives
                // 1296000000 / 30000 = 43200 px.
                params.width = (int) (((long) (mPastDays + mFutureDays) * 24 * DateUtils.HOUR_IN_MILLIS) / sMillisecondsPerPixel);
                params.height = mChannelHeight * CHANNEL_SIZE * channels.size();
                mScrollFrame.setLayoutParams(params);

                mScrollFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // One-shot: removed at once so later layout passes do not scroll again.
                        mScrollFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // On a first layout with no scroll yet, jump to now; a remembered X is
                        // restored at the top row and follow-now mode is left.
                        if (mOldX == -1) {
                            if (mCurrentX == 0) {
                                scrollToCurrentTime();
                            } else {
                                mIsNow = false;

                                mScrollView.scrollTo(mCurrentX, 0);
                            }
                        } else {
                            mScrollView.scrollTo(mCurrentX, 0);
                        }

                        // The stripes go in before the full schedule update.
                        updateScrollviewBackgrounds();
                        updateScrollview(true);
                    }
                });
            }
        });
    }

    private void updateScrollviewBackgrounds() {
        // Clears every child of the frame before adding one stripe per channel row.
        mScrollFrame.removeAllViews();

        if (channels == null || getContext() == null) {
            return;
        }

        for (int i  = 0; i < channels.size(); i++) {
            View rowView = new View(getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mChannelHeight);
            params.topMargin = mChannelHeight * i;
            rowView.setLayoutParams(params);

            // Even rows get the first background colour and odd rows the second.
            ResourceHelper.INSTANCE.setBackgroundColor(rowView, i % 2 == 0 ? R.color.epg_background1 : R.color.epg_background2);

            mScrollFrame.addView(rowView);
        }
    }

    @Override
    public void onScrollChanged(TwoDScrollView scrollView, int x, int y, int oldX, int oldY) {
        //Now sync the horizontal alignment of the timebar with the timetable
        if (mTimeBar != null && mEpgTabletModel != null) {
            // The model's day offset, converted with the time bar's own scale, shifts the time bar
            // so its hours line up with the grid.
            int hourInMills = mEpgTabletModel.getDayOffset();
            long msPerPixel = EPGTimeBar.sMillisecondsPerPixel;
            int offset = 0;

            if (hourInMills != 0 && msPerPixel != 0) {
                offset = (int) Math.floor((float) hourInMills / (float) msPerPixel);
            }

            mTimeBar.scrollTo(offset + x);
        }

        //Now do the Channelbar scroll
        if (mChannelBar != null) {
            // Row index from y, with the remainder as a negative offset: y 250 with 100 px rows
            // gives position 2, offset -50.
            mChannelBarLayoutManager.scrollToPositionWithOffset(y / mChannelHeight, -y % mChannelHeight);
        }

        mCurrentX = x;
        mCurrentY = y;
        updateTimeIndicator();

        //Used to see if we should update the scrollview or not
        if (Math.abs(mCurrentX - mOldX) > 100 || Math.abs(mCurrentY - mOldY) > 100) {
            mOldX = mCurrentX;
            mOldY = mCurrentY;

            updateScrollview(false);
        }

        // Restarted on every scroll so the full update waits for the motion to stop.
        scheduleUpdateScrollviewTask();
        // Receives vertical positions despite the parameter names.
        toggleNavigationBars(mCurrentY, oldY);
    }

    private void toggleNavigationBars(float currentX, float oldX) {
        float deltaY = currentX - oldX;
        // Toggles only after 20 dp of travel since the last toggle point, 40 px at density 2.
        // Scrolling down hides the bars and scrolling up shows them.
        float fullAnimationDelta = 20 * getResources().getDisplayMetrics().density;
        float totalDelta = Math.abs(currentX - prevAnimationY);

        if (totalDelta > fullAnimationDelta) {
            prevAnimationY = currentX;

            if (navigationHidden && deltaY < 0) {
                showNavigation();
            }
            else if (!navigationHidden && deltaY > 0) {
                hideNavigation();
            }
        }
    }

    private void showNavigation() {
        navigationHidden = false;
        mTimeBarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1f));
        mNowIndicator.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1f));
        // Also restores the time indicator's vertical scale, which hideNavigation does not change.
        mTimeIndicator.animate().scaleY(1f).translationY(0).setInterpolator(new DecelerateInterpolator(1f));
        mBottomBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1f));
        mCastMiniController.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1f));

        if (mDayBar != null) {
            mDayBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1f));
        }

        if (mBottomBackground != null) {
            mBottomBackground.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1f));
        }
    }

    private void hideNavigation() {
        navigationHidden = true;
        // Slides the bars down by the bottom bar's height; the mini controller also moves by its
        // own height.
        mBottomBar.animate().translationY(mBottomBar.getHeight()).setInterpolator(new DecelerateInterpolator(1f));
        mCastMiniController.animate().translationY(mBottomBar.getHeight() + mCastMiniController.getHeight()).setInterpolator(new DecelerateInterpolator(1f));

        if (mDayBar != null) {
            // The day bar moves by the bottom bar plus the mini controller, counting the
            // controller only while it is visible.
            mDayBar.animate().translationY(mBottomBar.getHeight() + (mCastMiniController.getVisibility() == View.VISIBLE ? mCastMiniController.getHeight() : 0)).setInterpolator(new DecelerateInterpolator(1f));
        }

        if (mBottomBackground != null) {
            mBottomBackground.animate().translationY(mBottomBar.getHeight()).setInterpolator(new DecelerateInterpolator(1f));
        }
    }

    /**
     * Schedules the task that determines if scrollview should be updated or not. Attempts to do
     * this the millisecond the flinging is stopped
     */
    public synchronized void scheduleUpdateScrollviewTask() {
        if (mFlingTimer != null) {
            mFlingTimer.cancel();
        }

        mFlingTimer = new Timer();
        mFlingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The fragment may have lost its activity or views by the time the timer fires.
                if (getActivity() == null || mScrollView == null || mViewPool == null) {
                    return;
                }

                if (mScrollView.isFlinging() || mFingerDown) {
                    Log.INSTANCE.d(TAG, "Scheduling new task");
                    scheduleUpdateScrollviewTask();
                } else {
                    getActivity().runOnUiThread(() -> {
                        updateScrollview(true);
                        mViewPool.alignViews(mCurrentX);
                    });
                }
            }
        }, 100);
    }

    private void updateTimeIndicator() {
        if (mEpgTabletModel == null || mTimeIndicator == null || mChannelBar == null) {
            return;
        }

        // Time at the viewport's left edge, corrected by the DST difference from the start day.
        long millis = mEpgTabletModel.getStartTime() + (mCurrentX * sMillisecondsPerPixel);

        Calendar date = Calendar.getInstance();
        date.setTime(new Date(millis));

        Calendar startDay = mEpgTabletModel.getStartDate();

        long daylight = date.get(Calendar.DST_OFFSET) - startDay.get(Calendar.DST_OFFSET);
        millis -= daylight;
        // Right edge of the indicator sits at now: 90 minutes after the left edge time at 30000
        // ms/px places it at 180 px minus its width.
        float nowIndicatorPosition = ((DateUtil.INSTANCE.currentTimeMillis() - millis) / sMillisecondsPerPixel) - mTimeIndicator.getWidth();

        mTimeIndicator.setX(nowIndicatorPosition);
        // Hidden while it would lie over the channel column.
        mTimeIndicator.setVisibility(mTimeIndicator.getX() <= mChannelBar.getWidth() ? View.INVISIBLE : View.VISIBLE);
        // The "now" label is centred on the same time rather than right-aligned.
        mNowIndicator.setX(((DateUtil.INSTANCE.currentTimeMillis() - millis) / sMillisecondsPerPixel) - mNowIndicator.getWidth() / 2);
    }


    /**
     * Determines if show is visible and should be shown.
     *
     * @param show The ScheduleTVShow
     * @param channelId The index of the channel row that show is tied to
     * @return Whether show should be shown.
     */
    boolean isShowVisible(ScheduleTVShow show, int channelId) {
        // Row bounds come from the row index; -1 for an unknown channel puts the row above the
        // frame.
        int top = channelId * mChannelHeight;
        int bottom = top + mChannelHeight;

        //Determine the left x position
        if (show.getDstStartDifference() == Long.MIN_VALUE) {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(show.getStartTime().getTime());

            Calendar startDay = mEpgTabletModel.getStartDate();

            show.setDstStartDifference(date.get(Calendar.DST_OFFSET) - startDay.get(Calendar.DST_OFFSET));
        }

        int left = (int) ((show.getStartTime().getTime() - mEpgTabletModel.getStartTime() + show.getDstStartDifference()) / sMillisecondsPerPixel);

        //Determine the right x position
        if (show.getDstEndDifference() == Long.MIN_VALUE) {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(show.getEndTime().getTime());

            Calendar startDay = mEpgTabletModel.getStartDate();

            show.setDstEndDifference(date.get(Calendar.DST_OFFSET) - startDay.get(Calendar.DST_OFFSET));
        }

        int right = (int) ((show.getEndTime().getTime() - mEpgTabletModel.getStartTime() + show.getDstEndDifference()) / sMillisecondsPerPixel);

        // Shows starting before the guide's first midnight are rejected only when the row index is
        // valid and its channel is non-null.
        if (channels != null && channelId >= 0 && channelId < channels.size()) {
            TVChannel channel = channels.get(channelId);

            if (channel != null) {
                //Shows starting before the start of the guide are not shown
                if (mEpgStartTime > show.getStartTime().getTime()) {
                        return false;
                }
            }
        }

        // Inclusive overlap test against the widened viewport bounds set by updateViews.
        return right >= mScreenCutoffLeft && left <= mScreenCutoffRight && bottom >= mScreenCutoffTop && top <= mScreenCutoffBottom;
    }

    /**
     * Updates the scrollview's view with new shows that have appeared and makes old invisible ones gone.
     *
     * @param reuse Whether the schedule should be reloaded and the views rebuilt.
     */
    void updateScrollview(final boolean reuse) {
        // While at rest, after 500 ms, the day bar selection follows the day at the viewport
        // centre.
        if (!mScrollView.isFlinging() && !mFingerDown) {
            new Handler().postDelayed(() -> {
                Calendar currentDate = Calendar.getInstance();
                currentDate.setTimeInMillis(getCurrentScrolledTime());

                // Compares only the day of month, so a date with the same day number in another
                // month does not update the selection.
                if (currentDate.get(Calendar.DATE) != mCurrentDate) {
                    Calendar today = Calendar.getInstance();
                    today.add(Calendar.DATE, -getPastDays());

                    if (mDayBarAdapter != null) {
                        int offset = new GregorianCalendar().getTimeZone().getRawOffset();

                        // Whole days since the epoch, shifted by the raw zone offset; their
                        // difference is the day bar index. With 7 past days, a centre on yesterday
                        // gives 6.
                        int todayDays = (int) ((today.getTimeInMillis()+ offset) / (24 * 60 * 60 * 1000)) ;
                        int currentDays = (int) ((currentDate.getTimeInMillis()+ offset) / (24 * 60 * 60 * 1000));

                        Log.INSTANCE.d(TAG, "Today days: " + todayDays + ", currentDays: " + currentDays);
                        mDayBarAdapter.setSelection(currentDays - todayDays, false);
                    }

                    mCurrentDate = currentDate.get(Calendar.DATE);
                }
            }, 500);
        }

        if (mEpgTabletModel != null) {
            //Get the X start and x end dates
            if (reuse) {
                // Start is the midnight of the day holding the time one viewport width left of
                // mOldX.
                long startDate = (long) Math.floor(mEpgTabletModel.getStartTime() + (mOldX - mScrollWidth) * sMillisecondsPerPixel);

                GregorianCalendar c = new GregorianCalendar();
                c.setTimeInMillis(startDate);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);

                startDate = c.getTimeInMillis();

                // End is the midnight of the day holding the time one day plus one viewport width
                // right of mOldX.
                long endDate = (long) Math.floor(mEpgTabletModel.getStartTime() + 24 * DateUtils.HOUR_IN_MILLIS + (mOldX + mScrollWidth) * sMillisecondsPerPixel);

                c.setTimeInMillis(endDate);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);

                Calendar maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(DateUtil.INSTANCE.currentTimeMillis());
                maxDate.set(Calendar.HOUR_OF_DAY, 0);
                maxDate.set(Calendar.MINUTE, 0);
                maxDate.set(Calendar.SECOND, 0);
                maxDate.set(Calendar.MILLISECOND, 0);

                maxDate.set(Calendar.DAY_OF_YEAR, maxDate.get(Calendar.DAY_OF_YEAR) + mFutureDays);

                // Capped at midnight mFutureDays after today, the guide's last day.
                endDate = Math.min(c.getTimeInMillis(), maxDate.getTimeInMillis());

                // Rows from one viewport above to two below mOldY, using integer division: mOldY
                // 1000, height 800 and 100 px rows give rows 2 to 26.
                int startY = (int) Math.floor((mOldY - mScrollHeight) / (mChannelHeight * CHANNEL_SIZE)) * CHANNEL_SIZE;
                int endY = (int) Math.floor((mOldY + mScrollHeight + mScrollHeight) / (mChannelHeight * CHANNEL_SIZE)) * CHANNEL_SIZE;

                mEpgTabletModel.updateSchedule(startDate, endDate, startY, endY, channels);
            }

            // Runs whether or not the schedule was reloaded, so the cutoffs are always recomputed.
            updateViews(reuse);
        }
    }

    /**
     * Clears the blocks of the EPGModel, recycles the views of the viewpool and drops the channel data.
     * This should only be called when the data is no longer needed.
     */
    void clearAllData() {
        if (mEpgTabletModel != null) {
            mEpgTabletModel.clearAllBlocks();
        }

        if (mViewPool != null) {
            mViewPool.recycleAllViews();
        }

        if (channelsLiveData != null) {
            channelsLiveData.removeObservers(getViewLifecycleOwner());
            channelsLiveData = null;
        }

        if (channelAdapter != null) {
            channelAdapter.clear();
            channelAdapter = null;
        }

        if (mChannelBar != null) {
            mChannelBar.setAdapter(null);
            mChannelBar = null;
        }

        channels = null;
    }

    /**
     * Updates the views in the current view of the scrollview.
     */
    void updateViews(boolean recreate) {
        //Determine the cutoff distance (how much to the left and right should we include?)
        mScreenCutoffLeft = mOldX - (mScrollWidth * .4f);
        // Cutoffs reach 40% of a viewport past each side: mOldX 5000 with width 1000 gives 4600 to
        // 6400.
        mScreenCutoffRight = mOldX + (mScrollWidth * 1.4f);
        mScreenCutoffTop = mOldY - mScrollHeight * .4f;
        mScreenCutoffBottom = mOldY + mScrollHeight * 1.4f;

        //No need to do anything. There is no real scrolling going on.
        if (!recreate) {
            return;
        }

        //If we're flinging, DO NOTHING
        if (mScrollView.isFlinging()) {
            return;
        }

        //If we don't have data yet, don't bother
        if (channels == null || mEpgTabletModel == null || mViewPool == null) {
            return;
        }

        //Arraylist to keep track of the visible views
        ArrayList<String> recycledViewIDs = new ArrayList<>();

        //Loop through all schedules inside all schedules BLOCKS
        for (EPGModel.EPGBlockHolder block : mEpgTabletModel.getEPGBlocks()) {
            List<TVSchedule> schedules = block.schedules;

            for (TVSchedule schedule : schedules) {
                //Find the channel's index (this will determine the y position of shows)
                int channelIdx = -1;
                // Linear search that stops at the first match; channelIdx stays -1 when the
                // schedule's channel is not in the list.
                for (int i = 0; i < channels.size() && channelIdx == -1; i++) {
                    if (schedule.getChannelid().equals(channels.get(i).getId())) {
                        channelIdx = i;
                    }
                }

                if (schedule.getShows() == null) {
                    continue;
                }

                for (ScheduleTVShow show : schedule.getShows()) {
                    RelativeLayout layout = mViewPool.getShowView(show);
                    boolean doesViewExist = layout != null;
                    boolean showIsVisible = isShowVisible(show, channelIdx);

                    if (showIsVisible && !doesViewExist) {
                        layout = mViewPool.requestView(show, channelIdx, mCurrentX, mRecordings, channels, mReminders, mAllChannelRights);

                        mViewPool.addView(layout, show, mScrollFrame);
                    } else if (showIsVisible) {
                        updateView(layout, show);
                    } else if (doesViewExist) {
                        mViewPool.recycleView(layout, show.getUniqueIdentifier());
                    }

                    if (showIsVisible) {
                        // Only identifiers of visible shows reach the pool's final recycleViews
                        // call.
                        recycledViewIDs.add(show.getUniqueIdentifier());
                    }
                }
            }
        }

        mViewPool.recycleViews(recycledViewIDs);
    }

    /**
     * Moves the layout into the scroll frame if it has another parent and makes it visible.
     *
     * @param layout The RelativeLayout to update
     * @param show The ScheduleTVShow it is related to
     */
    private void updateView(RelativeLayout layout, ScheduleTVShow show) {
        // Shows whose end time is 0 are left untouched.
        if (layout == null || show == null || show.getEndTime().getTime() == 0L) {
            return;
        }

        //Update the parent container if necessary for the new view
        if (mScrollFrame != layout.getParent()) {
            ((ViewGroup)layout.getParent()).removeView(layout);
            mScrollFrame.addView(layout);
        }

        //Make sure the layout's visibilty is visible
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // Stops periodic refreshes while paused; onResume schedules them again.
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Filter changes reach the pool while the fragment is started.
        activeFilterObservable.addObserver(activeFilterObserver);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pending unlock and fling tasks are cancelled so they do not run after stop.
        if (mLockTimer != null) {
            mLockTimer.cancel();
            mLockTimer = null;
        }

        if (mFlingTimer != null) {
            mFlingTimer.cancel();
            mFlingTimer = null;
        }

        activeFilterObservable.deleteObserver(activeFilterObserver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The superclass receives null instead of the saved state; the fragment then opts into the
        // options menu.
        super.onActivityCreated(null);

        this.setHasOptionsMenu(true);
    }

    /**
     * Model callback that may arrive off the UI thread; views are aligned only when the scroll is
     * at rest.
     */
    @Override
    public void scheduleUpdated() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            updateViews(true);
            if (!mScrollView.isFlinging() && !mFingerDown && mViewPool != null) {
                mViewPool.alignViews(mCurrentX);
            }
        });
    }

    /**
     * Target day is today minus mPastDays plus position, keeping the centred hour, minute and
     * second; position 7 with 7 past days is today.
     */
    @Override
    public void onDaybarItemClick(int position, boolean snap) {
        mIsNow = false;

        Calendar calendarDay = Calendar.getInstance();
        Calendar currentDay = Calendar.getInstance();
        long currentTime = getCurrentScrolledTime();

        currentDay.setTimeInMillis(currentTime);
        calendarDay.add(Calendar.DATE, - mPastDays + position);
        calendarDay.set(Calendar.HOUR_OF_DAY, currentDay.get(Calendar.HOUR_OF_DAY));
        calendarDay.set(Calendar.MINUTE, currentDay.get(Calendar.MINUTE));
        calendarDay.set(Calendar.SECOND, currentDay.get(Calendar.SECOND));

        if (snap) {
            scrollToTime(calendarDay.getTimeInMillis(), true);
        }

        // Scrolls the day bar only when the tapped item is not fully visible: to show it on the
        // left, or with an offset that ends it at the right edge.
        if (position < mDayBarLayoutManager.findFirstCompletelyVisibleItemPosition()) {
            mDayBarLayoutManager.scrollToPosition(position);
        } else if(position > mDayBarLayoutManager.findLastCompletelyVisibleItemPosition()) {
            mDayBarLayoutManager.scrollToPositionWithOffset(position, mDayBar.getWidth() - ApplicationContextProvider.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.epg_daybar_item_width));
        }
    }

    /**
     * Re-fetches all reminders into the pool; errors are ignored.
     */
    @Subscribe
    public void onEvent(ReminderChangedEvent event) {
        if (mViewPool != null) {
            ReminderManager.INSTANCE.allReminders(reminders -> {
                mViewPool.updateReminders(reminders);
            }, new ErrorListener() {
                @Override
                public void onError(@NonNull ErrorResponse error) { }
            });
        }
    }

    /**
     * Re-fetches recordings and updates the pool; there is no failure listener.
     */
    @Subscribe
    public void onEvent(RecordingsChanged event) {
        if (mViewPool != null) {
            new RecordingsRequest().responseListener(recordings -> {
                mRecordings = recordings;
                mViewPool.updateRecordings(mRecordings);
            }).get();

        }
    }

    private void initFilters() {
        // Activity-scoped, so the filter dialog reads the same view model; only the EPG category
        // filter type is offered.
        filterViewModel = new ViewModelProvider(requireActivity()).get(FilterViewModel.class);
        filterViewModel.set(new FilterOverviewAdapter(getFilterTypes(), activeFilterObservable,
            getFilterPageProperties(), null, null));

        createFilterDialog();
        activeFilterObservable.addObserver(activeFilterObserver);
    }

    private List<Filter.Type> getFilterTypes() {
        List<Filter.Type> filterTypes = new ArrayList<>();
        filterTypes.add(Filter.Type.CATEGORY_EPG);
        return filterTypes;
    }

    protected List<PageProperty> getFilterPageProperties() {
        List<PageProperty> pageProperties = new ArrayList<>();
        pageProperties.add(PageProperty.FOCUS_FUTURE);
        return pageProperties;
    }

    private void createFilterDialog() {
        FragmentActivity activity = getActivity();
        // The dialog is set only on activities that implement FilterContainer.
        if (!(activity instanceof FilterContainer)) {
            return;
        }
        ((FilterContainer) activity).setFilterFragment(new FilterDialogFragment());
    }
}
