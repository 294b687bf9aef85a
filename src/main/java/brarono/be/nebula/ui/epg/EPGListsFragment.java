/*
 * Builds the EPG lists page as a vertical list of horizontal rows: one row per channel, or, when a
 * channel is fixed, one row per day that has programs. Filter events update the selection fields
 * and lead through refreshAllData to initData; a genre filter first narrows the channel set with a
 * category-channels request. In single-channel mode, initData sends one schedule request per day
 * and counts them down in mTotalRequests, and checkAllSchedulesRequested continues only when that
 * count reaches zero. Both paths end in updateChannels, which fetches channels with favorites and
 * installs a new RecyclerViewAdapter of EPGListsAdapter rows.
 */
package brarono.be.nebula.ui.epg;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.epg.ChannelsRequest;
import brarono.be.nebula.core.epg.EPGCategoriesRequest;
import brarono.be.nebula.core.epg.EPGCategoryChannelsRequest;
import brarono.be.nebula.core.epg.ScheduleTimeRequest;
import brarono.be.nebula.core.history.FavoritesRequest;
import brarono.be.nebula.core.log.LogManager;
import brarono.be.nebula.core.util.DateUtil;
import brarono.be.nebula.core.util.SettingsManager;
import brarono.be.nebula.core.util.TranslationManager;
import brarono.be.nebula.core.web.ErrorListener;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.data.log.CategorySubType;
import brarono.be.nebula.data.log.CategoryType;
import brarono.be.nebula.data.log.LogEvent;
import brarono.be.nebula.data.responses.CategoriesResponse;
import brarono.be.nebula.data.responses.GetChannelsResponse;
import brarono.be.nebula.data.responses.TVScheduleResponse;
import brarono.be.nebula.data.responses.epg.PlayRight;
import brarono.be.nebula.data.responses.history.FavoriteResponse;
import brarono.be.nebula.ui.MainActivity;
import brarono.be.nebula.ui.component.RecyclerViewFragment;
import brarono.be.nebula.ui.events.ChannelFilterEvent;
import brarono.be.nebula.ui.events.ClearFilterEvent;
import brarono.be.nebula.ui.events.DayFilterEvent;
import brarono.be.nebula.ui.events.FavoritesChangedEvent;
import brarono.be.nebula.ui.events.GenreFilterEvent;
import brarono.be.nebula.ui.events.RibbonsChangedEvent;
import brarono.be.nebula.ui.filter.CategoryFilterItem;
import brarono.be.nebula.ui.util.CardSizeManager;
import brarono.be.nebula.ui.util.NowoAdapter;
import brarono.be.nebula.ui.util.RecyclerViewAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;

public class EPGListsFragment extends RecyclerViewFragment {

	public static String EPG_PAST_DAYS = "EPG_PAST_DAYS"; //$NON-NLS$
	public static String EPG_FUTURE_DAYS = "EPG_FUTURE_DAYS"; //$NON-NLS$

	/**
	 * -1, or any value not above zero, means no day is picked; a positive value is a timestamp
	 * within the chosen day.
	 */
	private long mSelectedDate = -1;
	protected TVChannel mSelectedChannel = null;
    private boolean mRefreshView = false;
    private boolean mFilterChanged = false;
	/**
	 * A null mCategoryChannels means no channel restriction; otherwise only channel ids in it
	 * become rows.
	 */
	private ArrayList<String> mGenreFilter, mCategoryChannels = null;
	/**
	 * Timestamps of the days whose schedule came back non-empty; in single-channel mode they
	 * become the rows.
	 */
	private ArrayList<Long> mRequestedDates;
	private ArrayList<Request> mRequests;
	/**
	 * Number of schedule requests of the current batch still waiting for success or failure.
	 */
	private int mTotalRequests;

	private boolean mRibbonsChanged = false;

	protected int mPastDays = 0;
	/**
	 * Past days start at 0; future days come from settings and default to 7.
	 */
	protected int mFutureDays = SettingsManager.getInteger("epgFutureDays", 7); //$NON-NLS$
	/**
	 * True for the upcoming guide, false for replay. It is passed to every row adapter and picks
	 * the page name logged on view.
	 */
	protected boolean mFuture = true;

	private RecyclerViewAdapter mAdapter = null;

	protected PlayRight mPlayRight = null;

	public EPGListsFragment() {		
		super();

        mRequestedDates = new ArrayList<>();
        mRequests = new ArrayList<>();

		mSelectedDate = -1;
		mSelectedChannel = null;

		mRefreshView = false;
		mFilterChanged = false;
		
        mPlayRight = PlayRight.LINEAR;
	}

	/**
	 * Check if all schedules have been requested
	 */
	private void checkAllSchedulesRequested() {
		// Runs after every response but acts only once the last one is in. Dates are sorted
		// ascending and then reversed in replay mode, so the latest day comes first. If no day had
		// programs, the error is shown instead of rows.
		if (mTotalRequests == 0) {
			if (mRequestedDates.size() > 0) {
				Collections.sort(mRequestedDates);

				if (!mFuture) {
					Collections.reverse(mRequestedDates);
				}

				// Request favorites
				new FavoritesRequest()
						.onSuccess(new Response.Listener<ArrayList<FavoriteResponse>>() {
							@Override
							public void onResponse(ArrayList<FavoriteResponse> favoriteResponse) {
								updateChannels(favoriteResponse);
							}
						})
						.onFailure(new ErrorListener() {
							@Override
							public void onError(VolleyError error) {
								updateChannels(null);
							}
						})
						.execute();
			} else {
				displayError("error_filter_no_results"); //$NON-NLS$
			}
		}
	}

	/**
	 * Show the specified error message
	 */
	private void displayError(String error) {
		MainActivity mainActivity = (MainActivity) getActivity();

		if (mainActivity != null) {
			mainActivity.updateErrorText(TranslationManager.getTranslation(error));
		}
	}

	/**
	 * Refresh all data
	 */
	private void refreshAllData() {
		// Genre window: with a day picked, it runs from that midnight to the next one. Otherwise,
		// at 14:37 the upcoming page asks for 14:00 today until 14:00 tomorrow, and replay asks
		// for 14:00 yesterday until 14:00 today. An empty channel answer shows the no-results
		// error instead of rebuilding.
		if (mGenreFilter != null) {
			long timestamp = mSelectedDate;

			if (timestamp == -1) {
                timestamp = System.currentTimeMillis();
            }

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timestamp);

            if (mSelectedDate > 0) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
            } else if (!mFuture) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }

			calendar.set(Calendar.MINUTE, 0);

			long fromDate = calendar.getTimeInMillis();
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			long untilDate = calendar.getTimeInMillis();

            // Reset first, so a failed request cannot leave the previous genre's channel set in
            // force.
            mCategoryChannels = null;

			new EPGCategoryChannelsRequest()
					.from(fromDate)
					.until(untilDate)
					.tags(mGenreFilter)
					.onSuccess(new Response.Listener<ArrayList<String>>() {
						@Override
						public void onResponse(ArrayList<String> response) {
							mCategoryChannels = response;

							if (mCategoryChannels != null && mCategoryChannels.size() > 0) {
								initData();
							} else {
								displayError("error_filter_no_results"); //$NON-NLS$
							}
						}
					})
					.onFailure(new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							displayError("error_server"); //$NON-NLS$
						}
					})
					.execute();
		} else {
            mCategoryChannels = null;
			initData();
		}
	}

	/**
	 * Build the list adapters for the channels
	 */
	private void updateChannels(ArrayList<FavoriteResponse> favoriteResponse) {
		new ChannelsRequest()
				.playRight(mPlayRight)
				.favorites(favoriteResponse)
				.onSuccess(new Response.Listener<GetChannelsResponse>() {
					@Override
					public void onResponse(GetChannelsResponse response) {
						ArrayList<NowoAdapter> adapters = new ArrayList<>();
						ArrayList<RecyclerViewAdapter.TitleItem> lists = new ArrayList<>();

						// With a fixed channel, rows are days: every day that had programs, or
						// just the picked day. Each row adapter is locked to its whole calendar
						// day.
						if (mSelectedChannel != null) {
                            Calendar calendar = Calendar.getInstance();

							if (mSelectedDate <= 0) {
								for (long timestamp : mRequestedDates) {
									EPGListsAdapter adapter = new EPGListsAdapter(mSelectedChannel, CardSizeManager.getEpgCardPosterHeight(getActivity()), CardSizeManager.getEpgCardMetaHeight(), CardSizeManager.getEpgCardPosterWidth(getActivity()), mFuture);
									adapter.setDate(timestamp, true);
									adapter.setTags(mGenreFilter);
									adapters.add(adapter);

									calendar.setTimeInMillis(timestamp);
									lists.add(new RecyclerViewAdapter.TitleItem(DateUtil.getPrintableDate(calendar), null, null, mSelectedChannel.getId(), null));
								}
							} else {
								EPGListsAdapter adapter = new EPGListsAdapter(mSelectedChannel, CardSizeManager.getEpgCardPosterHeight(getActivity()), CardSizeManager.getEpgCardMetaHeight(), CardSizeManager.getEpgCardPosterWidth(getActivity()), mFuture);
								adapter.setDate(mSelectedDate, true);
								adapter.setTags(mGenreFilter);
								adapters.add(adapter);

								calendar.setTimeInMillis(mSelectedDate);
								lists.add(new RecyclerViewAdapter.TitleItem(DateUtil.getPrintableDate(calendar), null, null, mSelectedChannel.getId(), null));
							}
						} else {
							// Without a fixed channel, rows follow the order of the channels
							// response. While a genre filter is active, a channel is skipped if
							// its id matches no entry of mCategoryChannels, compared
							// case-insensitively.
							for (TVChannel channel : response.channels) {
								boolean add = true;

								if (mCategoryChannels != null) {
									add = false;

									for (String channelId : mCategoryChannels) {
										if (channelId.equalsIgnoreCase(channel.getId())) {
											add = true;
										}
									}
								}

								if (add) {
									EPGListsAdapter adapter = new EPGListsAdapter(channel, CardSizeManager.getEpgCardPosterHeight(getActivity()), CardSizeManager.getEpgCardMetaHeight(), CardSizeManager.getEpgCardPosterWidth(getActivity()), mFuture);
									// With no day picked the flag is false, so each row shows a
									// 24-hour window from the current hour rather than a calendar
									// day.
									adapter.setDate(mSelectedDate, mSelectedDate > 0);
									adapter.setTags(mGenreFilter);
									adapters.add(adapter);
									lists.add(new RecyclerViewAdapter.TitleItem(channel.getName(), channel.isFavorite(), null, channel.getId(), null));
								}
							}
						}

						// Row height is one card's poster plus metadata height, the same size
						// EPGListsAdapter gives each card.
						mAdapter = new RecyclerViewAdapter(adapters, lists, CardSizeManager.getEpgCardPosterHeight(getActivity()) + CardSizeManager.getEpgCardMetaHeight());
						mAdapter.setFavoritesEnabled(true);
						mAdapter.setTitle(mSelectedChannel == null ? null : mSelectedChannel.getName());

						mRecyclerView.setAdapter(mAdapter);
					}
				})
				.execute();
	}

	@Override
	protected void initData() {
		initErrorView();

		// All-channels mode needs no per-day pre-check and goes straight to favorites and channel
		// rows.
		if (mSelectedChannel == null) {
			// Request favorites
			new FavoritesRequest()
					.onSuccess(new Response.Listener<ArrayList<FavoriteResponse>>() {
						@Override
						public void onResponse(ArrayList<FavoriteResponse> favoriteResponse) {
							updateChannels(favoriteResponse);
						}
					})
					.onFailure(new ErrorListener() {
						@Override
						public void onError(VolleyError error) {
							updateChannels(null);
						}
					})
					.execute();
		} else {
			// Starting a new batch: earlier dates are forgotten, pending requests are cancelled
			// and the list is emptied before the counter is set.
			mRequestedDates.clear();

			for (Request request : mRequests) {
				request.cancel();
			}
			
			mRequests.clear();
			mRecyclerView.setAdapter(null);

			// Example: mPastDays 0 and mFutureDays 7 give 8 requests, for today through today plus
			// 7. Each request asks for its day from midnight to the next midnight, but the stored
			// date keeps the current time of day; the row adapter zeroes the hour later.
			if (mSelectedDate <= 0) {
				mTotalRequests = mPastDays + mFutureDays + 1;

				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DAY_OF_MONTH, -mPastDays);

				for (int i = 0; i < mPastDays + mFutureDays + 1; i++) {
					final long date = calendar.getTimeInMillis();

					Calendar requestedCalendar = Calendar.getInstance();
					requestedCalendar.setTimeInMillis(date);
					requestedCalendar.set(Calendar.HOUR_OF_DAY, 0);
					requestedCalendar.set(Calendar.MINUTE, 0);

					long fromDate = requestedCalendar.getTimeInMillis();
					requestedCalendar.add(Calendar.DAY_OF_MONTH, 1);
					long untilDate = requestedCalendar.getTimeInMillis();

					Request scheduleRequest = new ScheduleTimeRequest()
							.tags(mGenreFilter)
							.channel(mSelectedChannel.getId())
							.from(fromDate)
							.until(untilDate)
							.onSuccess(new Response.Listener<TVScheduleResponse>() {
								@Override
								public void onResponse(TVScheduleResponse response) {
									if (response != null && response.programs != null && response.programs.size() > 0) {
										mRequestedDates.add(date);
									}

									// Success and failure both count down, so a failed day just
									// yields no row and the batch still completes.
									mTotalRequests--;

									checkAllSchedulesRequested();
								}
							})
							.onFailure(new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									mTotalRequests--;

									checkAllSchedulesRequested();
								}
							})
							.execute();

					mRequests.add(scheduleRequest);

					calendar.add(Calendar.DAY_OF_MONTH, 1);
				}
			} else {
				// A picked day still goes through the counter, so an empty day ends in the
				// no-results error.
				final long date = mSelectedDate;

				mTotalRequests = 1;

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(date);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);

				long fromDate = calendar.getTimeInMillis();
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				long untilDate = calendar.getTimeInMillis();

				Request scheduleRequest = new ScheduleTimeRequest()
						.tags(mGenreFilter)
						.channel(mSelectedChannel.getId())
						.from(fromDate)
						.until(untilDate)
						.onSuccess(new Response.Listener<TVScheduleResponse>() {
							@Override
							public void onResponse(TVScheduleResponse response) {
								if (response != null && response.programs != null && response.programs.size() > 0) {
									mRequestedDates.add(date);
								}

								mTotalRequests--;

								checkAllSchedulesRequested();
							}
						})
						.onFailure(new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								mTotalRequests--;

								checkAllSchedulesRequested();
							}
						})
						.execute();

				mRequests.add(scheduleRequest);
			}
		}
	}

	@Override
	protected void initLayoutManager() {
		mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A channel passed in the arguments fixes the page to that channel's day rows and removes
		// the padding.
		Bundle arguments = getArguments();

		if (arguments != null) {
			mSelectedChannel = (TVChannel) arguments.getSerializable("EXTRA_CHANNEL"); //$NON-NLS$
			mRemovePadding = true;
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Subscribe
	public void onEvent(ChannelFilterEvent event) {
		// Filter changes are applied only while the page is visible; a hidden page ignores them.
		if (mIsVisible) {
			mSelectedChannel = event.getChannel();
			refreshAllData();
		}
	}

	@Subscribe
	public void onEvent(ClearFilterEvent event) {
        // Every clear flags a change: a picked channel, genre or day (today's whole-day window
        // included) is dropped, and with none picked the page already reloads. The reload itself
        // waits until the page becomes visible again.
		mFilterChanged = true;

		mSelectedChannel = null;
		mSelectedDate = -1;
		mGenreFilter = null;
        mCategoryChannels = null;
	}
	
	@Subscribe
	public void onEvent(DayFilterEvent event) {
		if (mIsVisible) {
			mSelectedDate = event.getDate();

			// When rows are channels and no genre filter is set, only the day changes, so existing
			// row adapters are redated and refreshed instead of rebuilt. Every row in that mode is
			// an EPGListsAdapter, which the cast relies on. Other modes change which rows exist
			// and need a full reload.
			if (mAdapter != null && mSelectedChannel == null && mGenreFilter == null) {
				for (NowoAdapter adapter : mAdapter.getAdapters()) {
					((EPGListsAdapter) adapter).setDate(mSelectedDate, mSelectedDate > 0);
				}

				mAdapter.refresh();
			} else {
				refreshAllData();
			}
		}
	}

	@Subscribe
	public void onEvent(FavoritesChangedEvent event) {
		// Channel rows carry favorite flags only in all-channels mode, so other asset types and
		// single-channel mode are ignored.
		if (mSelectedChannel == null) {
			if (event.getType() == AssetType.CHANNEL) {
				refreshAllData();
			}
		}
	}

	@Subscribe
	public void onEvent(GenreFilterEvent event) {
		if (mIsVisible) {
			mGenreFilter = event.getTags();
			// Dropping the adapter first hides the old genre's rows while the new filter request
			// runs.
			mRecyclerView.setAdapter(null);
			refreshAllData();
		}
	}
	
	@Subscribe
	public void onEvent(RibbonsChangedEvent event) {
		// Only a flag here; the rows are rebound in onResume.
		mRibbonsChanged = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mRibbonsChanged) {
			mRibbonsChanged = false;

			if (mAdapter != null) {
				mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// A clear received while the page was hidden is applied here once it shows and its view
		// exists; the flag is reset after reloading.
		if (isVisibleToUser && mRecyclerView != null && mFilterChanged) {
            initData();
			mFilterChanged = false;
		}

		if (isVisibleToUser) {
			LogManager.addEvent(new LogEvent()
					.type(CategoryType.TRACK)
					.subType(CategorySubType.PAGE_VIEW)
					.pageUrl(mFuture ? "epg_lists" : "replay_epg_lists")); //$NON-NLS$
		}
	}
	
	@Override
	protected void updateFilter() {
		// Offers the day range from mPastDays and mFutureDays and channels limited to mPlayRight.
		// Genres load asynchronously and appear only if the request succeeds with a non-null list.
		setFilterVisibility(true);
		getFilterAdapter().setDayFilter(mPastDays, mFutureDays);
		getFilterAdapter().setChannelFilter(true, mPlayRight);

		// Request genres
		new EPGCategoriesRequest()
				.onSuccess(new Response.Listener<ArrayList<CategoriesResponse>>() {
					@Override
					public void onResponse(ArrayList<CategoriesResponse> response) {
						if (response != null) {
							// All genres sit under one root item with empty labels, each converted
							// into a filter list entry.
							CategoryFilterItem itemCategories = new CategoryFilterItem("", "", "", response); //$NON-NLS$
							itemCategories.subcategories = new ArrayList<>();

							for (CategoriesResponse categoriesResponse : response) {
								itemCategories.subcategories.add(categoriesResponse.toFilterListItem(categoriesResponse, true));
							}

							getFilterAdapter().setCategoryFilter(itemCategories);
						}
					}
				})
				.execute();
	}
}
