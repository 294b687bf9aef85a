/*
 * Builds, reuses and updates the views that draw each scheduled TV show as a block in the guide
 * grid. requestView takes a hidden view from the deque when one is there, and adaptView sizes,
 * places and fills it from the show's times, its channel row and the reminder, recording and
 * rights lists. Callers then pass the view to addView, which records it in the map under the
 * show's unique identifier. The recycle methods hide views, drop their listeners and queue them
 * for reuse, while alignViews and the update methods revisit every mapped view through the show
 * stored in its tag.
 */
package brarono.be.nebula.ui.epg;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brarono.be.nebula.R;
import brarono.be.nebula.databinding.EpgItemBinding;
import brarono.be.nebula.ui.util.IntentResolver;

import com.brarono.andrometv.view.common.icon.IconManager;
import com.brarono.andrometv.view.common.resources.ResourceHelper;
import com.brarono.tv.androidlib.business.history.ReminderManager;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import com.brarono.tv.androidlib.core.util.DateUtil;
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager;
import com.brarono.tv.androidlib.core.util.TranslationManager;
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder;
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow;
import com.brarono.tv.androidlib.data.epg.TVChannel;
import com.brarono.tv.androidlib.data.history.Reminder;
import com.brarono.tv.androidlib.data.recording.Recording;
import com.brarono.tv.androidlib.data.recording.RecordingList;
import com.brarono.tv.androidlib.event.image.BackgroundImageEmitter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EPGViewPool implements BackgroundImageEmitter {
    /**
     * Static, so every pool shares it, and each constructor call overwrites it. Every position
     * below divides by it, so the integer resource must be at least the screen density or the
     * truncated value is zero.
     */
    static public long sMillisecondsPerPixel;

    /**
     * Only recycleAllViews takes this lock; the other methods touch the map without it.
     */
    final Object lock = new Object();

    /**
     * Views currently in use, keyed by the show's unique identifier; addView fills it and
     * recycleView removes entries.
     */
    private HashMap<String, RelativeLayout> mShowViews = new HashMap<>();
    /**
     * Hidden views waiting for reuse: recycleView appends at the tail and requestView pops from
     * the head.
     */
    private final ArrayDeque<View> mConvertViews = new ArrayDeque<>();

    private final EPGModel mEpgTabletModel;

    private final int mChannelHeight;
    private final int mChannelWidth;
    private final int mMarginLeft;
    private float mDensity = 1;

    /**
     * Tag filter for highlighting; null or empty means no show is highlighted.
     */
    private ArrayList<String> mFilter = null;
    private EPGFragment mEpgFragment;

    public EPGViewPool(EPGModel epgModel, EPGFragment epgFragment) {
        mEpgTabletModel = epgModel;
        mEpgFragment = epgFragment;

        // Integer resource divided by the float density, then truncated: for example 60000 at
        // density 2.0 gives 30000 ms per pixel.
        sMillisecondsPerPixel = (long) (ApplicationContextProvider.Companion.getContext().getResources().getInteger(R.integer.epg_milliseconds_per_pixel) / ApplicationContextProvider.Companion.getContext().getResources().getDisplayMetrics().density);
        mDensity = ApplicationContextProvider.Companion.getContext().getResources().getDisplayMetrics().density;
        mMarginLeft = ApplicationContextProvider.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.epg_show_text_margin_left);
        mChannelHeight = ApplicationContextProvider.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.epg_channel_height);
        mChannelWidth = ApplicationContextProvider.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.epg_channel_width);
    }

    public void setmEpgFragment(EPGFragment mEpgTabletFragment) {
        mEpgFragment = mEpgTabletFragment;
    }

    public void recycleAllViews() {
        if (mShowViews.size() > 0) {
            synchronized (lock) {
                // recycleView removes map entries, so the loop walks array copies; pairing keys
                // with values by index relies on the key set and the value collection iterating
                // the unmodified map in the same order.
                Object[] relativeLayouts = mShowViews.values().toArray(); // to avoid concurrency exceptions
                Object[] uniqueIdentifiers = mShowViews.keySet().toArray();
                int numItems = relativeLayouts.length - 1;
                for (int i = numItems; i >= 0; i--) {
                    RelativeLayout relativeLayout = (RelativeLayout) relativeLayouts[i];
                    String uniqueIdentifier = (String) uniqueIdentifiers[i];
                    recycleView(relativeLayout, uniqueIdentifier);
                }
                // The loop has already emptied the map; a fresh map is assigned anyway.
                mShowViews = new HashMap<>();
            }
        }
    }

    /**
     * Returns null when no view is registered for this show's identifier.
     */
    public RelativeLayout getShowView(final ScheduleTVShow showItem) {
        RelativeLayout showView = mShowViews.get(showItem.getUniqueIdentifier());
        return showView;
    }

    /**
     * A null show leaves the view unregistered. Recycled views stay attached to their parent, so
     * they are only made visible again rather than added a second time.
     */
    public void addView(final RelativeLayout showView, final ScheduleTVShow showItem, RelativeLayout reusableView) {
        if (showItem == null) {
            return;
        }
        if (showView.getParent() == null)
            reusableView.addView(showView);
        showView.setVisibility(View.VISIBLE);
        mShowViews.put(showItem.getUniqueIdentifier(), showView);
    }

    // Space cleaner
    public void recycleViews(ArrayList<String> viewsToKeep) {
        // clone first
        Map<String, RelativeLayout> viewsToRecycle = new HashMap<>();
        // Two passes are needed because recycleView removes from mShowViews, and removing while
        // iterating its entry set would throw a ConcurrentModificationException. viewsToKeep must
        // not be null.
        for (Map.Entry<String, RelativeLayout> e : mShowViews.entrySet()) {
            String uniqueIdentifier = e.getKey();
            RelativeLayout relativeLayout = e.getValue();
            if (!viewsToKeep.contains(uniqueIdentifier)) {
                viewsToRecycle.put(uniqueIdentifier, relativeLayout);
            }
        }

        // then recycle
        for (Map.Entry<String, RelativeLayout> e : viewsToRecycle.entrySet()) {
            String uniqueIdentifier = e.getKey();
            RelativeLayout relativeLayout = e.getValue();
            if (!viewsToKeep.contains(uniqueIdentifier)) {
                recycleView(relativeLayout, uniqueIdentifier);
            }
        }
    }

    /**
     * The view stays attached but hidden. Clearing the listeners stops a queued view from reacting
     * to touches with its previous show.
     */
    public void recycleView(RelativeLayout showView, String uniqueIdentifier) {
        showView.setVisibility(View.GONE);
        showView.setOnTouchListener(null);
        showView.setOnClickListener(null);
        mConvertViews.add(showView);
        mShowViews.remove(uniqueIdentifier);
    }

    // Reads data to return a filled view
    public RelativeLayout requestView(final ScheduleTVShow showItem, final int channelPosition, final int scrollPosition, RecordingList recordings, List<TVChannel> channels, List<Reminder> reminders, List<ChannelRightHolder> channelRightsArray) {
        RelativeLayout view = null;
        if (showItem == null) return null;

        // The view returned here is not yet in the map; the caller must pass it to addView.
        if (mConvertViews.size() > 0) {
            View convertView = mConvertViews.pop();
            view = adaptView(showItem, convertView, channelPosition, scrollPosition, recordings, channels, reminders, channelRightsArray);
        } else {
            view = adaptView(showItem, null, channelPosition, scrollPosition, recordings, channels, reminders, channelRightsArray);
        }
        return view;
    }

    /**
     * Adapt view for this show item
     *
     * @param showItem           show item
     * @param convertView        recycled view
     * @param channelPosition    channel position
     * @param scrollPosition     scroll position
     * @param channelRightsArray channel rights used for the play icon
     * @return adapted view
     */
    public RelativeLayout adaptView(final ScheduleTVShow showItem, View convertView, final int channelPosition, final int scrollPosition, RecordingList recordingList, List<TVChannel> channels, List<Reminder> reminderList, List<ChannelRightHolder> channelRightsArray) {
        // Takes the recycled view when given, otherwise inflates one. It then sets size, position,
        // icons, text offset, texts and listeners, and stores the show in the tag for the later
        // update methods.
        final Calendar showStartCalendar = Calendar.getInstance();
        showStartCalendar.setTimeInMillis(showItem.getStartTime().getTime());
        final Calendar showEndCalendar = Calendar.getInstance();
        showEndCalendar.setTimeInMillis(showItem.getEndTime().getTime());

        // Reminder stuff
        boolean currentProgramHasReminder = false;
        // A show has a reminder when any unexpired reminder's id equals its schedule id, ignoring
        // case; a null list means no reminder.
        if (reminderList != null) {
            for (Reminder reminder : reminderList) {
                if (reminder.getId().equalsIgnoreCase(showItem.getScheduleId()) && !ReminderManager.INSTANCE.reminderHasExpired(reminder)) {
                    currentProgramHasReminder = true;
                    break;
                }
            }
        }

        final Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date(mEpgTabletModel.getStartTime()));

        // totalShift: correction for a daylight saving difference between the two dates
        long totalShift = showEndCalendar.get(Calendar.DST_OFFSET) - showStartCalendar.get(Calendar.DST_OFFSET);
        long time = showItem.getEndTime().getTime() - showItem.getStartTime().getTime() + totalShift;
        // Example at 30000 ms per pixel: a one-hour show with equal offsets is 3600000 / 30000 + 1
        // = 121 pixels wide.
        final int width = (int) (time / sMillisecondsPerPixel) + (1);

        totalShift = showStartCalendar.get(Calendar.DST_OFFSET) - startCalendar.get(Calendar.DST_OFFSET);
        // Offset from the grid start, corrected for a DST change since that start, minus the
        // channel column and one density pixel. Example: one hour after the start, 30000 ms per
        // pixel, a 100 px channel column and density 2 give 120 - 100 - 2 = 18.
        final int startXPos = (int) ((showItem.getStartTime().getTime() - mEpgTabletModel.getStartTime() + totalShift) / sMillisecondsPerPixel) - mChannelWidth - (int) (1 * mDensity);

        RelativeLayout localView;
        ImageView playIcon;
        TextView title;
        TextView startDateView;
        if (convertView != null) {
            localView = (RelativeLayout) convertView;
            title = (TextView) convertView.findViewById(R.id.playing_title);
            startDateView = (TextView) convertView.findViewById(R.id.epg_start_time);
            // The play icon is found by position because the inflation branch inserts it as child
            // 1.
            playIcon = (ImageView) localView.getChildAt(1);

            // Adjust size and position
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localView.getLayoutParams();
            // Rows after the first are one density pixel taller and start one pixel higher, so
            // neighbouring rows overlap by one line. Example: row 3, 80 px rows, density 2 gives a
            // top margin of 240 - 2 = 238 and a height of 82.
            params.height = mChannelHeight + (channelPosition == 0 ? 0 : (int) (1 * mDensity));
            params.width = width + (1 * (int) mDensity);
            params.topMargin = Math.max(0, mChannelHeight * channelPosition - (channelPosition == 0 ? 0 : (int) (1 * mDensity)));
            params.leftMargin = startXPos - (1 * (int) mDensity);
            localView.setLayoutParams(params);
        } else {
            // Inflated without a parent; addView attaches it later.
            EpgItemBinding epgItemBinding = EpgItemBinding.inflate(LayoutInflater.from(ApplicationContextProvider.Companion.getContext()), null, false);

            localView = epgItemBinding.getRoot();

            title = epgItemBinding.playingTitle;
            startDateView = epgItemBinding.epgStartTime;

            // Play icon
            playIcon = new ImageView(ApplicationContextProvider.Companion.getContext());
            playIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams((int) (20 * mDensity), (int) (20 * mDensity));
            topParams.rightMargin = (int) (5 * mDensity);
            topParams.addRule(RelativeLayout.CENTER_VERTICAL);
            topParams.addRule(RelativeLayout.ALIGN_RIGHT, title.getId());
            // Index 1 keeps the layout's first child at index 0, which updateTextColor and the
            // text offset code read by position.
            localView.addView(playIcon, 1, topParams);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width + (1 * (int) mDensity), mChannelHeight + (channelPosition == 0 ? 0 : (int) (1 * mDensity)));
            params.topMargin = Math.max(0, mChannelHeight * channelPosition - (channelPosition == 0 ? 0 : (int) (1 * mDensity)));
            params.leftMargin = (startXPos - (1 * (int) mDensity));
            localView.setLayoutParams(params);
        }
        // alignViews and the update methods read the show back from this tag.
        localView.setTag(showItem);
        updateTextColor(localView);

        ((ImageView) localView.findViewById(R.id.reminder)).setVisibility(!showItem.getAdult() && currentProgramHasReminder ? View.VISIBLE : View.GONE);
        // Adult shows never show the reminder or replay icon.
        ImageView replayView = (ImageView) localView.findViewById(R.id.replay);
        if (!showItem.getAdult()) {
            IconManager.INSTANCE.updatePlayIcon(replayView, showItem, channelRightsArray, recordingList, null, null);
        } else {
            replayView.setVisibility(View.GONE);
        }
        // When the setting is off, the accessibility icons are left as they are.
        if (GlobalSettingsManager.INSTANCE.getShowAccessibilityIcons()) {
            ImageView subtitlesView = (ImageView) localView.findViewById(R.id.subtitles_icon);
            ImageView audioDescriptionView = (ImageView) localView.findViewById(R.id.audio_description_icon);
            ImageView signLanguageView = (ImageView) localView.findViewById(R.id.sign_language_icon);
            IconManager.INSTANCE.updateAccessibilityIcons(audioDescriptionView, signLanguageView, subtitlesView, showItem.getAccessibilityOptions());
        }
        // Plain pixel offsets from the grid start, without DST correction or the channel column,
        // compared only with the scroll position.
        int numberPixelsStart = (int) ((showItem.getStartTime().getTime() - mEpgTabletModel.getStartTime()) / sMillisecondsPerPixel);
        int numberPixelsEnd = (int) ((showItem.getEndTime().getTime() - mEpgTabletModel.getStartTime()) / sMillisecondsPerPixel);

        final RelativeLayout localViewFinal = localView;

        View parentView = localViewFinal.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentView.getLayoutParams();

        // Shifts the inner content so the title stays in view while the show straddles the scroll
        // position; a shifted view is also reset. Example: start 100 px, scroll 160, margin 8
        // gives 68; a show starting after the scroll position gets max(0, negative) + 8 = 8.
        if ((numberPixelsStart < scrollPosition && numberPixelsEnd > scrollPosition) || params.leftMargin != mMarginLeft) {
            params.leftMargin = Math.max(0, scrollPosition - numberPixelsStart) + mMarginLeft;
            parentView.setLayoutParams(params);
        }

        // Both the block and its title carry the show id in their content description.
        localViewFinal.setContentDescription("event-id:" + showItem.getId());
        title.setContentDescription("event-id:" + showItem.getId());


        // Texts, the recording icon, listeners and the poster broadcast are set only when the
        // channel position lies inside the channel list; otherwise they are left untouched.
        if (channels != null && channelPosition >= 0 && channelPosition < channels.size()) {
            // Recording Image
            ImageView recordingImageView = (ImageView) localViewFinal.findViewById(R.id.recording);
            updateRecordingImage(recordingImageView, showItem, recordingList);

            // Play icon - show icon only if the item is wide enough
            playIcon.setVisibility(width >= 25 * mDensity ? View.VISIBLE : View.GONE);

            // Adult shows display a translated placeholder instead of their own title.
            title.setText(showItem.getAdult() ? TranslationManager.INSTANCE.getTranslation("guide_adult_title") : showItem.getTitle());
            startDateView.setText(DateUtil.INSTANCE.getFormatHourMinute().format(showItem.getStartTime()));

            // Passes finger state and touch coordinates to the fragment and schedules its scroll
            // update on release. Returning false lets the click listener still fire, and the null
            // check covers a fragment dropped by clear.
            localViewFinal.setOnTouchListener((v, me) -> {
                if (mEpgFragment == null) {
                    return false;
                }

                if (me.getAction() == MotionEvent.ACTION_DOWN) {
                    mEpgFragment.mFingerDown = true;
                }
                if (me.getAction() == MotionEvent.ACTION_UP) {
                    mEpgFragment.mFingerDown = false;
                    mEpgFragment.scheduleUpdateScrollviewTask();
                }
                mEpgFragment.mIsNow = false;
                mEpgFragment.mTouchX = me.getX();
                mEpgFragment.mTouchY = me.getY();

                return false;
            });

            // The static detail flag is set whenever an intent resolves, even when no fragment or
            // activity is there to start it.
            localViewFinal.setOnClickListener(v -> {
                Intent intent = IntentResolver.getIntentForTVShow(showItem);
                if (intent != null) {
                    EPGFragment.mDetailOpened = true;
                    if (mEpgFragment != null && mEpgFragment.getActivity() != null) {
                        mEpgFragment.getActivity().startActivity(intent);
                    }
                }
            });

            // Broadcast the background image if it is available
            if (showItem.getPosterImage() != null) {
                // Broadcasts on every adaptView call that reaches here, so each fill of a view
                // emits once.
                emitBackgroundImage(showItem.getPosterImage());
            }
        }
        return localViewFinal;
    }

    /**
     * Shows the icon for the first recording whose program and channel match the show, ignoring
     * case. Any null input or an adult show hides the icon.
     */
    private void updateRecordingImage(ImageView recordingImageView, ScheduleTVShow showItem, RecordingList recordingList) {
        boolean recordingFound = false;
        if (recordingList != null && recordingList.getRecordings() != null && showItem != null && showItem.getId() != null && showItem.getChannel() != null && !showItem.getAdult()) {
            for (Recording recording : recordingList.getRecordings()) {
                if (showItem.getId().equalsIgnoreCase(recording.getProgram())
                        && showItem.getChannel().equalsIgnoreCase(recording.getChannel())) {
                    int recordingIcon = IconManager.INSTANCE.getRecordingIconDrawable(recording);
                    recordingImageView.setImageResource(recordingIcon);
                    recordingImageView.setVisibility(View.VISIBLE);
                    recordingFound = true;
                    break;
                }
            }
        }

        if (!recordingFound) {
            recordingImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike adaptView, the start and end here are DST-corrected and have the channel column
     * subtracted before being compared with the scroll position.
     */
    public void alignViews(final int scrollPosition) {
        for (RelativeLayout localView : mShowViews.values()) {
            ScheduleTVShow showItem = (ScheduleTVShow) localView.getTag();
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(showItem.getStartTime().getTime());
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(showItem.getEndTime().getTime());
            Calendar initCalendar = Calendar.getInstance();
            initCalendar.setTime(new Date(mEpgTabletModel.getStartTime()));
            long totalShift = startCalendar.get(Calendar.DST_OFFSET) - initCalendar.get(Calendar.DST_OFFSET);
            int startXPos = (int) ((showItem.getStartTime().getTime() - mEpgTabletModel.getStartTime() + totalShift) / sMillisecondsPerPixel) - mChannelWidth;
            totalShift = endCalendar.get(Calendar.DST_OFFSET) - initCalendar.get(Calendar.DST_OFFSET);
            int endXPos = (int) ((showItem.getEndTime().getTime() - mEpgTabletModel.getStartTime() + totalShift) / sMillisecondsPerPixel) - mChannelWidth;

            View parentView = localView.getChildAt(0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentView.getLayoutParams();

            if ((startXPos < scrollPosition && endXPos > scrollPosition) || params.leftMargin != mMarginLeft) {
                params.leftMargin = Math.max(0, scrollPosition - startXPos) + mMarginLeft;
                parentView.setLayoutParams(params);
            }
        }
    }

    /**
     * Recolours every registered view against the new filter.
     */
    public void updateFilter(ArrayList<String> filter) {
        mFilter = filter;
        for (RelativeLayout localView : mShowViews.values()) {
            updateTextColor(localView);
        }
    }

    /**
     * The list must not be null, unlike in adaptView where null means no reminders.
     */
    public void updateReminders(ArrayList<Reminder> reminderList) {
        for (RelativeLayout localView : mShowViews.values()) {
            updateReminder(localView, reminderList);
        }
    }

    /**
     * Reapplies the recording icon rule to every registered view.
     */
    public void updateRecordings(RecordingList recordingList) {
        for (RelativeLayout localView : mShowViews.values()) {
            ImageView recordingImageView = (ImageView) localView.findViewById(R.id.recording);
            updateRecordingImage(recordingImageView, (ScheduleTVShow) localView.getTag(), recordingList);
        }
    }

    private void updateReminder(RelativeLayout localView, ArrayList<Reminder> reminderList) {
        ScheduleTVShow showItem = (ScheduleTVShow) localView.getTag();
        boolean currentProgramHasReminder = false;
        for (Reminder reminder : reminderList) {
            if (reminder.getId().equalsIgnoreCase(showItem.getScheduleId()) && !ReminderManager.INSTANCE.reminderHasExpired(reminder)) {
                currentProgramHasReminder = true;
                break;
            }
        }
        ((ImageView) localView.findViewById(R.id.reminder)).setVisibility(!showItem.getAdult() && currentProgramHasReminder ? View.VISIBLE : View.GONE);
    }

    /**
     * Accent colour only when every non-empty filter string equals some tag, ignoring case; empty
     * strings are skipped. Example: filter sport and news with tag Sport stays normal, tags news
     * and SPORT give accent, and a filter holding only an empty string gives accent.
     */
    private void updateTextColor(RelativeLayout localView) {
        ScheduleTVShow showDetail = (ScheduleTVShow) localView.getTag();
        // figure out the color
        int textColor = R.color.epg_normal_text;
        if (showDetail != null && showDetail.getTags() != null) {
            if (mFilter != null && mFilter.size() > 0) {
                textColor = R.color.colorAccent;
                for (String filterString : mFilter) {
                    if (filterString.length() > 0) {
                        boolean isIn = false;
                        for (String tag : showDetail.getTags()) {
                            if (tag != null && tag.equalsIgnoreCase(filterString)) {
                                isIn = true;
                                break;
                            }
                        }
                        if (!isIn) {
                            textColor = R.color.epg_normal_text;
                            break;
                        }
                    }
                }
            }
        }

        // Relies on the layout: child 0 is a LinearLayout whose child 0 is the title and whose
        // child 1 is a RelativeLayout holding the start time first.
        TextView title = (TextView) ((LinearLayout) localView.getChildAt(0)).getChildAt(0);
        ResourceHelper.INSTANCE.setTextColor(title, textColor);
        TextView startDate = (TextView) ((RelativeLayout) ((LinearLayout) localView.getChildAt(0)).getChildAt(1)).getChildAt(0);
        ResourceHelper.INSTANCE.setTextColor(startDate, textColor);
    }

    /**
     * After this the touch and click listeners do nothing and getContext returns null.
     */
    public void clear() {
        mEpgFragment = null;
    }

    /**
     * Context for the background image emitter; null once the fragment is dropped.
     */
    @Override
    public Context getContext() {
        return mEpgFragment == null ? null : mEpgFragment.getContext();
    }

    /**
     * Delegates to the interface's default implementation.
     */
    @Override
    public void emitBackgroundImage(String imageUrl) {
        BackgroundImageEmitter.DefaultImpls.emitBackgroundImage(this, imageUrl);
    }
}
