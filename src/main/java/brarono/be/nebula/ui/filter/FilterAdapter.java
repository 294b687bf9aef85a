/*
 * Drives a list of up to five filter rows (day, channel, category, year and rating), each showing
 * a title, the current choice and a clear button. Which rows exist depends on availability set
 * through setDayFilter, setChannelFilter, setCategoryFilter, setYears and setRatingFilter.
 * onBindViewHolder maps each list position onto a fixed row slot by skipping the unavailable rows.
 * Tapping a row opens FilterActivity with the row type and the current choice. The setSelected
 * methods, which ScoreAdapter calls for example, store a choice, pass a matching event to
 * EventBus.a().d and rebind the list. Category, day range and channel availability live in static
 * fields, so every instance shares them.
 */
package brarono.be.nebula.ui.filter;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brarono.be.nebula.R;
import brarono.be.nebula.core.ApplicationContextProvider;
import brarono.be.nebula.core.util.DateUtil;
import brarono.be.nebula.core.util.TranslationManager;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.data.responses.epg.PlayRight;
import brarono.be.nebula.ui.events.ChannelFilterEvent;
import brarono.be.nebula.ui.events.CloseFilterEvent;
import brarono.be.nebula.ui.events.DayFilterEvent;
import brarono.be.nebula.ui.events.GenreFilterEvent;
import brarono.be.nebula.ui.events.ScoreFilterEvent;
import brarono.be.nebula.ui.events.YearFilterEvent;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    /**
     * Holds the views of one filter_main_item row; ratingLayout is used only by the rating row and
     * selection only by the other rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView selection;
        View clearButton;
        LinearLayout ratingLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            this.title = (TextView) itemView.findViewById(R.id.item_title);
            this.selection = (TextView) itemView.findViewById(R.id.item_selection);
            this.clearButton = itemView.findViewById(R.id.filter_clear);
            this.ratingLayout = (LinearLayout) itemView.findViewById(R.id.ratingLayout);
        }

    }

    /**
     * Fixed slot numbers set the display order: day, channel, category, year, rating.
     * onBindViewHolder converts list positions into these slots.
     */
    private static final int CATEGORY_POSITION = 2;
    private static final int CHANNEL_POSITION = 1;
    private static final int DAY_POSITION = 0;
    private static final int SCORE_POSITION = 4;
    private static final int YEAR_POSITION = 3;
    /**
     * These four fields are static, so the category tree, the day range and the channel flag are
     * shared by all adapter instances and can be read through the static getters without an
     * instance.
     */
    private static CategoryFilterItem mCategory = null;
    /**
     * The day row is hidden only while both mPastDays and mFutureDays are -1; any other value in
     * either one shows it.
     */
    private static int mPastDays = -1;
    private static int mFutureDays = -1;
    private static boolean mChannelFilter = false;
    /**
     * Unlike the static fields above, rating availability, the years list and every selected value
     * belong to this instance.
     */
    private boolean mRatingFilter;
    private PlayRight mPlayRight;
    private ArrayList<String> mSelectedCategory = null;
    /**
     * -1L, -1 and null each mean that nothing is selected for that filter.
     */
    private long mSelectedDay = -1L;
    private TVChannel mSelectedChannel = null;
    /**
     * Any non-null list shows the year row, even an empty one; its values become the choices sent
     * to FilterActivity.
     */
    private ArrayList<Integer> mYears = null;
    private int mSelectedYear = -1;
    private int mSelectedScore = -1;

    /**
     * Clear filters
     */
    public void clear() {

        // The shared static fields are reset as well, so other instances also lose their category
        // tree, day range and channel row.
        mCategory = null;
        mPastDays = -1;
        mFutureDays = -1;
        mChannelFilter = false;
        mSelectedCategory = null;
        mSelectedDay = -1L;
        mSelectedChannel = null;
        mSelectedYear = -1;
        mYears = null;
        mSelectedScore = -1;
        mRatingFilter = false;
        notifyDataSetChanged();
    }

    public static CategoryFilterItem getCategory() {
        return mCategory;
    }

    @Override
    public int getItemCount() {

        // Only availability adds rows, one per available filter, giving 0 to 5; a selected value
        // never changes the count.
        int count = 0;

        if (mCategory != null) {
            count++;
        }

        if (mChannelFilter) {
            count++;
        }

        if (mPastDays != -1 || mFutureDays != -1) {
            count++;
        }

        if (mYears != null) {
            count++;
        }

        if (mRatingFilter) {
            count++;
        }

        return count;
    }

    public static int getFutureDays() {
        return mFutureDays;
    }

    public static int getPastDays() {
        return mPastDays;
    }

    public ArrayList<String> getSelectedCategory() {
        return mSelectedCategory;
    }

    public TVChannel getSelectedChannel() {
        return mSelectedChannel;
    }

    public long getSelectedDay() {
        return mSelectedDay;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Disabled rows are skipped, and each missing one shifts the later rows up by a slot.
        // With the day filter off and channel on, position 0 binds as CHANNEL_POSITION and 1 as
        // CATEGORY_POSITION.
        if (mPastDays == -1 && mFutureDays == -1) {
            // Example: day, channel and category off, years and rating on, so getItemCount is 2.
            // Position 0 becomes 1, then 2, then 3 (year). Position 1 becomes 2, then 3, then 4
            // (score).
            position += 1;
        }

        if (!mChannelFilter && position >= CHANNEL_POSITION) {
            position += 1;
        }

        if (mCategory == null && position >= CATEGORY_POSITION) {
            position += 1;
        }

        // No check follows for the rating slot because it is last; any position past the year slot
        // lands on SCORE_POSITION.
        if (mYears == null && position >= YEAR_POSITION) {
            position += 1;
        }

        // Holders are recycled between row types, so these views are reset here; only the score
        // branch turns the rating layout back on.
        holder.selection.setVisibility(View.VISIBLE);
        holder.ratingLayout.setVisibility(View.GONE);

        if (position == CATEGORY_POSITION) {

            holder.title.setText(TranslationManager.getTranslation("lists_filter_category"));

            String selectionText = null;
            CategoryFilterItem selectionCategory = null;

            // mSelectedCategory is a path of keys looked up with mCategory.findItem; a path that
            // matches nothing leaves the text empty and the clear button hidden.
            if (mSelectedCategory != null) {
                selectionCategory = mCategory.findItem(mSelectedCategory);
            }

            if (selectionCategory != null) {
                selectionText = selectionCategory.title;
            }

            // For paths longer than two keys, the parent's title is prefixed. For [a, b, c] the
            // text is the title of [a, b], then ": ", then the title of [a, b, c]. Paths of one or
            // two keys show only the leaf title.
            if (mSelectedCategory != null && mSelectedCategory.size() > 2) {

                ArrayList<String> trimmedArray = new ArrayList<String>();
                trimmedArray.addAll(mSelectedCategory);
                trimmedArray.remove(mSelectedCategory.size() - 1);
                selectionCategory = mCategory.findItem(trimmedArray);

                if (selectionCategory != null) {
                    selectionText = selectionCategory.title + ": " + selectionText;
                }
            }

            holder.selection.setText(selectionText == null ? "" : selectionText);
            // Visibility follows the last lookup, so for a long path it depends on the parent
            // entry being found.
            holder.clearButton.setVisibility(selectionCategory == null ? View.GONE : View.VISIBLE);
            holder.clearButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Going through setSelectedCategory means the cleared choice is also passed on
                    // as a GenreFilterEvent and the list rebinds.
                    setSelectedCategory(null);
                }
                
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {

                    Intent categoryIntent = new Intent(holder.itemView.getContext(), FilterActivity.class);
                    categoryIntent.putExtra("EXTRA_TYPE", "TYPE_CATEGORY");
                    // Unlike the other rows, the category picker is given no current selection.
                    categoryIntent.putExtra("EXTRA_CURRENT_SELECTION", (String) null);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context rather than from an Activity.
                    categoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationContextProvider.getContext().startActivity(categoryIntent);
                }

            });
        }
        else if (position == DAY_POSITION) {

            holder.title.setText(TranslationManager.getTranslation("lists_filter_day"));
            Calendar dayCalendar = Calendar.getInstance();
            // The calendar is set even for -1L, but it is only formatted when a day is selected.
            dayCalendar.setTimeInMillis(mSelectedDay);
            holder.selection.setText(mSelectedDay == -1L ? "" : DateUtil.getPrintableDate(dayCalendar));
            holder.clearButton.setVisibility(mSelectedDay != -1L ? View.VISIBLE : View.GONE);
            holder.clearButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // setSelectedDay only acts when the value changes, so clearing an already
                    // empty day does nothing.
                    setSelectedDay(-1L);
                }

            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {

                    Intent categoryIntent = new Intent(holder.itemView.getContext(), FilterActivity.class);
                    categoryIntent.putExtra("EXTRA_TYPE", "TYPE_DAY");
                    // Sent as a long, -1L when no day is chosen.
                    categoryIntent.putExtra("EXTRA_CURRENT_SELECTION", mSelectedDay);
                    categoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationContextProvider.getContext().startActivity(categoryIntent);
                }

            });
        }
        else if (position == CHANNEL_POSITION) {

            holder.title.setText(TranslationManager.getTranslation("lists_filter_channel"));
            holder.selection.setText(mSelectedChannel == null ? "" : mSelectedChannel.getName());
            holder.clearButton.setVisibility(mSelectedChannel != null ? View.VISIBLE : View.GONE);
            holder.clearButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // A null argument always counts as a change in setSelectedChannel, so this
                    // always clears; it also passes a CloseFilterEvent.
                    setSelectedChannel(null);
                }

            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    Intent channelIntent = new Intent(holder.itemView.getContext(), FilterActivity.class);
                    channelIntent.putExtra("EXTRA_TYPE", "TYPE_CHANNEL");
                    // The channel id, or null, travels with the mPlayRight stored by
                    // setChannelFilter; mPlayRight is null if that setter was never called.
                    channelIntent.putExtra("EXTRA_CURRENT_SELECTION", mSelectedChannel != null ? mSelectedChannel.getId() : null);
                    channelIntent.putExtra("EXTRA_PLAY_RIGHT", mPlayRight);
                    channelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationContextProvider.getContext().startActivity(channelIntent);
                }

            });
        }
        else if (position == YEAR_POSITION) {

            holder.title.setText(TranslationManager.getTranslation("ribbon_filter_year"));
            holder.selection.setText(mSelectedYear == -1 ? "" : String.valueOf(mSelectedYear));
            holder.clearButton.setVisibility(mSelectedYear != -1 ? View.VISIBLE : View.GONE);
            holder.clearButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    setSelectedYear(-1);
                }
                
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {

                    Intent yearIntent = new Intent(holder.itemView.getContext(), FilterActivity.class);
                    yearIntent.putExtra("EXTRA_TYPE", "TYPE_YEAR");
                    // The years are unboxed into an int[] for EXTRA_DATA, keeping list order; the
                    // year slot is only reached when mYears was non-null at bind time.
                    int[] yearArray = new int[mYears.size()];

                    for (int i = 0; i < yearArray.length; i++) {
                        yearArray[i] = mYears.get(i);
                    }

                    yearIntent.putExtra("EXTRA_DATA", yearArray);
                    yearIntent.putExtra("EXTRA_CURRENT_SELECTION", mSelectedYear);
                    yearIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationContextProvider.getContext().startActivity(yearIntent);
                }

            });
        }
        else if (position == SCORE_POSITION) {

            holder.title.setText(TranslationManager.getTranslation("ribbon_filter_rating"));
            holder.selection.setVisibility(View.GONE);
            holder.ratingLayout.setVisibility(View.VISIBLE);
            // Stars are rebuilt on each bind because a recycled holder may still hold the stars of
            // an earlier bind.
            holder.ratingLayout.removeAllViews();

            // A score of n gives n orange stars (at most 4), padded with unselected stars up to
            // four. Score 3 gives three orange and one unselected; score 0 gives four unselected.
            if (mSelectedScore >= 0) {

                for (int i = 0; i < mSelectedScore; i++) {

                    if (i < 4) {
                        ImageView star = new ImageView(holder.ratingLayout.getContext());
                        star.setImageResource(R.drawable.nowo_star_laranja);
                        holder.ratingLayout.addView(star);
                    }
                }

                for (int i = mSelectedScore; i < 4; i++) {
                    ImageView star = new ImageView(holder.ratingLayout.getContext());
                    star.setImageResource(R.drawable.nowo_star_unselected);
                    holder.ratingLayout.addView(star);
                }
            }
            else {
                // With no score, a single invisible star is added; INVISIBLE still takes layout
                // space, so the row keeps the height of a star.
                ImageView star = new ImageView(holder.ratingLayout.getContext());
                star.setImageResource(R.drawable.nowo_star_laranja);
                star.setVisibility(View.INVISIBLE);
                holder.ratingLayout.addView(star);
            }

            holder.clearButton.setVisibility(mSelectedScore != -1 ? View.VISIBLE : View.GONE);
            holder.clearButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    setSelectedScore(-1);
                }

            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    Intent scoreIntent = new Intent(holder.itemView.getContext(), FilterActivity.class);
                    scoreIntent.putExtra("EXTRA_TYPE", "TYPE_SCORE");
                    // -1 when no score is chosen.
                    scoreIntent.putExtra("EXTRA_CURRENT_SELECTION", mSelectedScore);
                    scoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationContextProvider.getContext().startActivity(scoreIntent);
                }

            });
        }
    }

    @Override
    public FilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View contact = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_main_item, parent, false);
        return new ViewHolder(contact);
    }

    /**
     * The tree is kept in a static field shared by all instances; null removes the category row
     * but leaves mSelectedCategory as it was.
     */
    public void setCategoryFilter(CategoryFilterItem item) {

        mCategory = item;
        notifyDataSetChanged();
    }

    /**
     * No refresh happens here, so the channel row appears or disappears at the next
     * notifyDataSetChanged from another setter or from clear.
     */
    public void setChannelFilter(boolean channelFilter, PlayRight playRight) {
        mChannelFilter = channelFilter;
        mPlayRight = playRight;
    }

    /**
     * A new range drops the chosen day without passing a DayFilterEvent; passing -1 for both hides
     * the day row.
     */
    public void setDayFilter(int past, int future) {

        mPastDays = past;
        mFutureDays = future;
        mSelectedDay = -1L;
        notifyDataSetChanged();
    }

    /**
     * Only clear turns the rating row off again.
     */
    public void setRatingFilter() {

        mRatingFilter = true;
        notifyDataSetChanged();
    }

    /**
     * Unlike the other setters, this passes a GenreFilterEvent and rebinds on every call, even
     * when the path is unchanged.
     */
    public void setSelectedCategory(ArrayList<String> selectedCategory) {

        mSelectedCategory = selectedCategory;
        EventBus.a().d(new GenreFilterEvent(selectedCategory == null ? null : selectedCategory));
        notifyDataSetChanged();
    }

    public void setSelectedChannel(TVChannel selectedChannel) {

        // A change is when either side is null or the ids differ ignoring case. Picking the same
        // channel again stores nothing and passes no ChannelFilterEvent; two nulls still count as
        // a change.
        if (mSelectedChannel == null || selectedChannel == null || (!mSelectedChannel.getId().equalsIgnoreCase(selectedChannel.getId()))) {

            mSelectedChannel = selectedChannel;
            EventBus.a().d(new ChannelFilterEvent(selectedChannel));
            notifyDataSetChanged();
        }

        // Passed on every call, whether or not the channel changed.
        EventBus.a().d(new CloseFilterEvent());
    }

    public void setSelectedDay(long milis) {

        // A different value is stored, passed on in a DayFilterEvent and rebound; the same value
        // does nothing.
        if (mSelectedDay != milis) {

            mSelectedDay = milis;
            EventBus.a().d(new DayFilterEvent(mSelectedDay));
            notifyDataSetChanged();
        }
    }

    public void setSelectedScore(int score) {

        // Same rule as the day: only a new score is stored and passed on as a ScoreFilterEvent.
        if (mSelectedScore != score) {

            mSelectedScore = score;
            EventBus.a().d(new ScoreFilterEvent(mSelectedScore));
            notifyDataSetChanged();
        }
    }

    public void setSelectedYear(int year) {

        // Only a new year is stored and passed on as a YearFilterEvent.
        if (mSelectedYear != year) {

            mSelectedYear = year;
            EventBus.a().d(new YearFilterEvent(mSelectedYear));
            notifyDataSetChanged();
        }

    }

    /**
     * null hides the year row but leaves mSelectedYear unchanged.
     */
    public void setYears(ArrayList<Integer> availableYears) {

        mYears = availableYears;
        notifyDataSetChanged();
    }

}
