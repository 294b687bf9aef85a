/*
 * Loads the channel list, builds a WatchTVAdapter sized by CardSizeManager and attaches it to the
 * recycler view. A timer then checks every 30 seconds on the UI thread and rebinds each card whose
 * live show changed since it was bound. The timer is replaced on each new response and cancelled
 * in onDestroy.
 */
package brarono.be.nebula.ui.watchtv;

import android.util.TypedValue;

import brarono.be.nebula.R;
import brarono.be.nebula.core.epg.ChannelsRequest;
import brarono.be.nebula.data.responses.GetChannelsResponse;
import brarono.be.nebula.ui.component.RecyclerViewFragment;
import brarono.be.nebula.ui.util.CardSizeManager;

import com.android.volley.Response;

import java.util.Timer;
import java.util.TimerTask;

public class WatchTVFragment extends RecyclerViewFragment
{

	/////////////////
	// MEMBERS //////
	/////////////////
	private Timer mTimer;
	private WatchTVAdapter mAdapter;

	/////////////
	// METHODS //
	/////////////
	@Override
	protected void initData()
	{
		new ChannelsRequest()
				.onSuccess(new Response.Listener<GetChannelsResponse>()
				{
					@Override
					public void onResponse(final GetChannelsResponse response)
					{
						// The response can arrive after the fragment has left its activity; then
						// no adapter or timer is created.
						if (getActivity() == null)
						{
							return;
						}
						int displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
						int columns = getResources().getInteger(R.integer.watchtv_columns);
						TypedValue tv = new TypedValue();
						getResources().getValue(R.dimen.card_watchtv_height_ratio, tv, true);
						float ratio = tv.getFloat();
						mAdapter = new WatchTVAdapter(
								response.channels,
								CardSizeManager.getEpgCardPosterHeight(getActivity()),
								CardSizeManager.getEpgCardPosterWidth(getActivity())
						);
						getRecyclerView().setAdapter(mAdapter);
						// Cancelling the previous timer keeps repeated responses from leaving
						// several timers running.
						if (mTimer != null)
						{
							mTimer.cancel();
							mTimer = null;
						}

						mTimer = new Timer();
						// First run after 30000 ms, then every 30000 ms; the task runs on the
						// timer's thread, so the check is posted to the UI thread where notifying
						// the adapter is allowed.
						mTimer.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								if (getActivity() != null)
								{
									getActivity().runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											for (String channelId : mAdapter.getSchedules().keySet())
											{
												// Channels with no recorded live show are skipped; a
												// card refreshes only when the recorded id differs
												// from the schedule's current live show.
												if (mAdapter.getLiveShows().containsKey(channelId) && mAdapter.getLiveShows().get(channelId) != null && !mAdapter.getLiveShows().get(channelId).equals(mAdapter.getSchedules().get(channelId).getLiveShow().getScheduleId()))
												{
													// Finds the adapter position by scanning the
													// response's channel list, the same list the adapter
													// was given; every matching index is notified.
													for (int i = 0; i < response.channels.size(); i++)
													{
														if (response.channels.get(i).getId().equals(channelId))
														{
															// Triggers onBindViewHolder, which binds from the
															// cache or fetches again when the schedule has no
															// live show.
															mAdapter.notifyItemChanged(i);
														}
													}
												}
											}
										}
									});
								}
							}
						}, 30000, 30000);
					}
				})
				.execute();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the timer so no task runs after the fragment is destroyed.
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
	}

}
