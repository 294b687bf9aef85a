/*
 * Shows the user's upcoming reminders as a grid of cards. initData fetches the reminder list, then
 * sends one detail request per schedule-type reminder. Each detail answer adds its show if it
 * starts in the future. processResult acts once the count of outstanding requests drops to zero:
 * it sorts the collected shows and installs a RemindersAdapter, or shows a no-reminders message
 * through the hosting MyStuffActivity. A load id captured by every callback makes answers from a
 * superseded load be dropped, and a RemindersChangedEvent starts a fresh load.
 */
package brarono.be.nebula.ui.mystuff;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brarono.be.nebula.R;
import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.epg.ShowScheduleRequest;
import brarono.be.nebula.core.history.RemindersRequest;
import brarono.be.nebula.core.util.TranslationManager;
import brarono.be.nebula.core.web.ErrorListener;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.epg.TVShowDetail;
import brarono.be.nebula.data.responses.history.ReminderResponse;
import brarono.be.nebula.ui.component.RecyclerViewFragment;
import brarono.be.nebula.ui.events.RemindersChangedEvent;
import brarono.be.nebula.ui.util.CardSizeManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.Subscribe;

public class RemindersFragment extends RecyclerViewFragment
{
    private ArrayList<ScheduleTVShow> mShows       = new ArrayList<>();
    /**
     * Number of detail requests in the current load that have not yet answered; processResult acts
     * only when it is zero or less.
     */
    private int                       mRequestedShows = 0;
    /**
     * Generation number of the current load. initData increments it and each callback compares its
     * captured copy, returning early on a mismatch, so a reload started while requests are still
     * in flight discards their late answers.
     */
    private int                       mLoadId = 0;

    private void displayError(final String inText)
    {
        // Error text is passed on only when the fragment is attached to a MyStuffActivity;
        // otherwise, including when detached, the message is dropped.
        if ((getActivity() != null) && (getActivity() instanceof MyStuffActivity)) {
            ((MyStuffActivity) getActivity()).updateErrorText(inText);
        }
    }

    public int getEpgCardPosterHeight(final Activity inActivity)
    {
        // Without an activity there is no display to measure, so both sizes fall back to 0.
        if (inActivity == null) {
            return 0;
        }

        Display lDisplay = inActivity.getWindowManager().getDefaultDisplay();
        int     lwidth   = lDisplay.getWidth();
        int lColumns = inActivity.getResources().getInteger(R.integer.reminders_columns);
        // Integer division: a 1920 px wide display with 4 columns gives 480 px per card, and any
        // remainder is discarded.
        lwidth = lwidth / lColumns;
        float lRatio;

        TypedValue lTypedValue = new TypedValue();
        // Reads the height-to-width ratio as a raw float from a dimension resource; the true flag
        // resolves resource references.
        inActivity.getResources().getValue(R.dimen.card_watchtv_height_ratio, lTypedValue, true);
        lRatio = lTypedValue.getFloat();

        // Continuing the example, a ratio of 0.5 gives a poster height of 240 px; the float
        // product is truncated toward zero.
        return (int) (lwidth * lRatio);
    }

    public int getEpgCardPosterWidth(final Activity inActivity)
    {
        if (inActivity == null) {
            return 0;
        }

        Display lDisplay = inActivity.getWindowManager().getDefaultDisplay();
        int     lwidth   = lDisplay.getWidth();
        int     lColumns = inActivity.getResources().getInteger(R.integer.reminders_columns);
        // Same per-column width as the height calculation, without the ratio applied.
        return lwidth / lColumns;
    }


    @Override
    protected void initData()
    {
        // Called with null before each load starts.
        displayError(null);

        // Detaching the adapter and emptying mShows before the requests start keeps a previous
        // load's cards from staying visible or mixing with the new results.
        mRecyclerView.setAdapter(null);
        mShows.clear();
        mRequestedShows = 0;
        // Captured by every callback below to recognise answers that belong to this load.
        final int lLoadId = ++mLoadId;

        RemindersRequest lRemindersRequest = new RemindersRequest();
        lRemindersRequest.onSuccess(new Response.Listener<ArrayList<ReminderResponse>>()
        {
            @Override
            public void onResponse(ArrayList<ReminderResponse> inResponse)
            {
                if (lLoadId != mLoadId) {
                    return;
                }
                // Counts every detail request sent. Each detail callback decrements it and calls
                // processResult, which builds the list only when it reaches zero or below.
                mRequestedShows = 0;

                for (ReminderResponse lResponse : inResponse) {
                    // Only schedule-type reminders are looked up; other types are skipped and
                    // never counted.
                    if (lResponse.getType().equalsIgnoreCase(AssetType.SCHEDULE.getValue())) {
                        ++mRequestedShows;
                        ShowScheduleRequest lScheduleRequest = new ShowScheduleRequest();
                        lScheduleRequest.id(lResponse.getId()).onSuccess(new Response.Listener<TVShowDetail>()
                        {
                            @Override
                            public void onResponse(TVShowDetail showDetail)
                            {
                                if (lLoadId != mLoadId) {
                                    return;
                                }
                                --mRequestedShows;
                                if (showDetail.getSchedule() != null) {
                                    // Shows whose published start is already past are dropped, so
                                    // a show that has begun does not appear.
                                    if (showDetail.getSchedule().getPublishedTime().getStart().getTime() > System.currentTimeMillis()) {
                                        ScheduleTVShow lSchedule = new ScheduleTVShow();

                                        lSchedule.setId(showDetail.getProgram().getId());
                                        lSchedule.setTitle(showDetail.getProgram().getTitle());
                                        lSchedule.setPosterImage(showDetail.getProgram().getPosterImage());
                                        lSchedule.setStartTime(showDetail.getSchedule().getPublishedTime().getStart());
                                        lSchedule.setEndTime(showDetail.getSchedule().getPublishedTime().getEnd());
                                        lSchedule.setChannelID(showDetail.getSchedule().getChannel());
                                        lSchedule.setScheduleId(showDetail.getSchedule().getId());

                                        mShows.add(lSchedule);
                                    }
                                }
                                processResult();
                            }
                        }).onFailure(new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError e)
                            {
                                if (lLoadId != mLoadId) {
                                    return;
                                }
                                // A failed detail request still counts as answered; without this
                                // the counter would stay positive and the list would never be
                                // built.
                                --mRequestedShows;
                                processResult();
                            }
                        })
                                          .execute();
                    }
                }
                // Covers the case with no schedule-type reminders: the counter is still 0 here, so
                // the no-reminders message appears at once. When requests were sent, the counter
                // is positive and this call does nothing.
                processResult();
            }
        })
                               .onFailure(new ErrorListener()
                               {
                                   @Override
                                   public void onError(VolleyError e)
                                   {
                                       if (lLoadId != mLoadId) {
                                           return;
                                       }
                                       // The counter was reset in initData and mShows is empty, so
                                       // a failed reminders request ends in the no-reminders
                                       // message rather than a specific error.
                                       processResult();
                                   }
                               })
                               .execute();
    }


    @Override
    protected void initLayoutManager()
    {
        mLayoutManager = new GridLayoutManager(getContext(), CardSizeManager.getReminderColumns());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public View onCreateView(final LayoutInflater inInflater, final ViewGroup inContainer, final Bundle inSavedInstanceState)
    {
        // reduce the vertical padding by half
        View lView = super.onCreateView(inInflater, inContainer, inSavedInstanceState);
        // Integer halving truncates: a top padding of 15 becomes 7.
        lView.setPadding(lView.getPaddingLeft(), lView.getPaddingTop() / 2, lView.getPaddingRight(), lView.getPaddingBottom() / 2);

        return lView;
    }


    @Subscribe
    public void onEvent(RemindersChangedEvent inEvent)
    {
        // Restarts the whole load; callbacks still pending from the earlier load are ignored
        // through the load id.
        initData();
    }

    public void processResult()
    {
        // wait until all shows have been fetched
        if (mRequestedShows <= 0) {
            if (mShows.size() > 0) {
                Collections.sort(mShows, new Comparator<ScheduleTVShow>()
                {
                    @Override
                    public int compare(ScheduleTVShow inArg0, ScheduleTVShow inArg1)
                    {
                        // Orders by start time, and on equal starts by end time. With both starts
                        // at 1000 and ends of 2000 and 1500, the one ending at 1500 comes first.
                        // Fully equal entries give 0.
                        int lResult = (inArg0.getStartTime().getTime() - inArg1.getStartTime().getTime() == 0)
                                ? Long.compare(inArg0.getEndTime().getTime(), inArg1.getEndTime().getTime())
                                : Long.compare(inArg0.getStartTime().getTime(), inArg1.getStartTime().getTime());

                        return lResult;
                    }
                });

                // The adapter is given the mShows list after it has been sorted in place, along
                // with card sizes computed from the current activity.
                mRecyclerView.setAdapter(new RemindersAdapter(mShows,
                                                              getEpgCardPosterHeight(getActivity()),
                                                              getEpgCardPosterWidth(getActivity()),
                                                              CardSizeManager.getEpgCardMetaHeight()));
            } else {
                // Reached when every answer is in and none produced a future show, including when
                // the reminders request itself failed.
                displayError(TranslationManager.getTranslation("error_no_reminders"));
            }
        }
    }
}
