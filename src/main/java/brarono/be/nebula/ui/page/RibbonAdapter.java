/*
 * Feeds a RecyclerView ribbon of cards whose kind comes from its first item's type: channels,
 * programs, schedules, series, VOD titles or favourite-channel tiles. setData must run first. It
 * stores the items and card sizes and fixes the ribbon type. For guide-based types it also fetches
 * channel rights and refreshes the whole list once they arrive or fail. onCreateViewHolder
 * inflates one layout for the whole ribbon from that type, while onBindViewHolder branches per
 * item, blanks the card, fires an asynchronous detail or schedule request and binds the card in
 * its success callback. For programs and series the getClosestResult helpers pick which airing to
 * show from a sorted list, weighing replay or live rights.
 */
package brarono.be.nebula.ui.page;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import brarono.be.nebula.R;
import brarono.be.nebula.core.ApplicationContextProvider;
import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.epg.ChannelRightsRequest;
import brarono.be.nebula.core.epg.EPGService;
import brarono.be.nebula.core.epg.ScheduleRequest;
import brarono.be.nebula.core.epg.SeriesRequest;
import brarono.be.nebula.core.epg.ShowDetailRequest;
import brarono.be.nebula.core.epg.ShowScheduleRequest;
import brarono.be.nebula.core.history.SetFavoriteRequest;
import brarono.be.nebula.core.vod.VodDetailRequest;
import brarono.be.nebula.core.web.ErrorListener;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.epg.SeriesDetail;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.data.epg.TVSchedule;
import brarono.be.nebula.data.epg.TVShowBroadcast;
import brarono.be.nebula.data.epg.TVShowDetail;
import brarono.be.nebula.data.responses.TVScheduleResponse;
import brarono.be.nebula.data.responses.epg.ChannelRightsResponse;
import brarono.be.nebula.data.responses.page.RibbonItem;
import brarono.be.nebula.data.responses.page.RibbonProperty;
import brarono.be.nebula.data.responses.vod.VodDetailResponse;
import brarono.be.nebula.ui.component.NowoViewHolder;
import brarono.be.nebula.ui.epg.EPGCard;
import brarono.be.nebula.ui.epg.EPGListsActivity;
import brarono.be.nebula.ui.image.ImageManager;
import brarono.be.nebula.ui.image.Recipe;
import brarono.be.nebula.ui.util.NowoAdapter;
import brarono.be.nebula.ui.vod.VodCard;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RibbonAdapter extends NowoAdapter<NowoViewHolder>{
	/**
	 * Null until the rights request started by setData answers, and PROGRAM and SERIES items bind
	 * nothing while it stays null.
	 */
	private List<ChannelRightsResponse> mChannelRights;
	/**
	 * When true, airings are sorted by end time and the helpers prefer past airings with replay
	 * rights. Otherwise they are sorted by start time and airings that have not yet ended are
	 * preferred.
	 */
	private boolean mIsReplay;
	/**
	 * Card sizes passed to setData: guide and channel cards are mPosterHeight + mMetaHeight tall,
	 * VOD cards only mPosterHeight.
	 */
	private int				mMetaHeight;
	private int				mPosterHeight;
	private ArrayList<RibbonProperty>    mProperties;
	private int				mWidth;
	/**
	 * Set by setData and never cleared anywhere in this class.
	 */
	private boolean         mUpdated = false;
	private ArrayList<RibbonItem>   mData = null;
	private ArrayList<RibbonItem>   mDefaultData = null;
	/**
	 * Taken from the first item in setData and kept when a null or empty list arrives. It alone
	 * decides which layout onCreateViewHolder inflates.
	 */
	AssetType               mType = null;
	private String mErrorMessage = null;
	/**
	 * IDs of channels switched off as favourites through this adapter; any channel not listed is
	 * drawn with the selected star.
	 */
	private ArrayList<String> mNonFavorites = new ArrayList<>();
	/**
	 * Handed unchanged to every card bind call.
	 */
	private boolean mOpenInline = false;

	/**
	 * Expects show.getShows() already sorted ascending by end time (replay) or start time (live),
	 * as onBindViewHolder does before calling. In replay mode it walks past showings and stops at
	 * the first that has not ended. It ends with the last past showing that holds replay rights,
	 * or the last past showing if none has them. Example at 20:00 with ends 18:00 (rights), 19:00
	 * (no rights), 21:00: it takes 18:00, keeps it over 19:00 and breaks at 21:00. Returns null
	 * when nothing fits the mode.
	 */
	private ScheduleTVShow getClosestResult(boolean replay, SeriesDetail show) {
		ScheduleTVShow found = null;
		for(int i = 0; i < show.getShows().size(); i++) {
			if (replay) {
				if (show.getShows().get(i).getEndTime().getTime() > System.currentTimeMillis()) {
					break;
				}
				if (found == null || (!found.hasReplayRights(mChannelRights) || (found.hasReplayRights(mChannelRights) && show.getShows().get(i).hasReplayRights(mChannelRights)))) {
					found = show.getShows().get(i);
				}
			} else {
				// Live mode skips showings already over and takes the first one still running or
				// upcoming. It swaps that one only for the first later showing with linear rights,
				// and only when the first lacks them. Example at 20:00 with ends 19:00, 21:00 (no
				// rights), 22:00 (rights): it skips 19:00, takes 21:00, then switches to 22:00 and
				// stops.
				if (show.getShows().get(i).getEndTime().getTime() > System.currentTimeMillis()) {
					if (found == null) {
						found = show.getShows().get(i);
					} else if (show.getShows().get(i).hasLinearRights(mChannelRights) && !found.hasLinearRights(mChannelRights)) {
						found = show.getShows().get(i);
						break;
					}
				}
			}
		}
		return found;
	}

	/**
	 * Same selection as the SeriesDetail version, applied to the show's schedules and their
	 * published end times.
	 */
	private TVShowBroadcast getClosestResult(boolean replay, TVShowDetail show) {
		TVShowBroadcast found = null;
		for(int i = 0; i < show.getSchedules().size(); i++) {
			if (replay) {
				if (show.getSchedules().get(i).getPublishedTime().getEnd().getTime() > System.currentTimeMillis()) {
					break;
				}
				if (found == null || (!found.hasReplayRights(mChannelRights) || (found.hasReplayRights(mChannelRights) && show.getSchedules().get(i).hasReplayRights(mChannelRights)))) {
					found = show.getSchedules().get(i);
				}
			} else {
				if (show.getSchedules().get(i).getPublishedTime().getEnd().getTime() > System.currentTimeMillis()) {
					if (found == null) {
						found = show.getSchedules().get(i);
					} else if (show.getSchedules().get(i).hasLinearRights(mChannelRights) && !found.hasLinearRights(mChannelRights)) {
						found = show.getSchedules().get(i);
						break;
					}
				}
			}
		}
		return found;
	}

	/**
	 * True only for a non-null, non-empty message given to setErrorMessage.
	 */
	public boolean displaysErrorMessage() {
		return mErrorMessage != null && !mErrorMessage.isEmpty();
	}

	/**
	 * The default list is held apart from mData; nothing in this adapter binds or counts it for
	 * display.
	 */
	public ArrayList<RibbonItem> getDefaultData() {
		return mDefaultData;
	}

	public int getDefaultDataCount() {
		return (mDefaultData != null) ? mDefaultData.size() : 0;
	}

	/**
	 * A missing list or an out-of-range position gives null instead of throwing.
	 */
	public RibbonItem getDefaultItem(int position) {
		return (mDefaultData != null && position >= 0 && position < mDefaultData.size()) ? mDefaultData.get(position) : null;
	}

	public RibbonItem getItem(int position) {
		return (mData != null && position >= 0 && position < mData.size()) ? mData.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return (mData == null) ? 0 : mData.size();
	}

	public boolean isUpdated() {
		return mUpdated;
	}

	@Override
	public void onBind() {

	}

	@Override
	public void onBindViewHolder(NowoViewHolder holder,final int position) {
		// The type is read per item here, but the holder was built from the ribbon-wide mType, so
		// the casts below assume every item shares the first item's type.
		if (mData.get(position).getType() == AssetType.CHANNEL) {
			EPGCard.ViewHolder    vh = (EPGCard.ViewHolder)holder;
            vh.title.setTag(position);
            // The card is blanked first because the recycled holder is only filled later, in the
            // schedule callback.
            EPGCard.clearView(vh);
            final RibbonItem item = mData.get(position);
            // The item is captured as final so both nested callbacks look up the same channel ID.
            new ScheduleRequest().date(System.currentTimeMillis()).channel(mData.get(position).getId()).onSuccess(new Response.Listener<TVScheduleResponse>() {
                @Override
                public void onResponse(TVScheduleResponse show) {
					if(show != null) {
                        TVSchedule schedule = new TVSchedule();
                        schedule.setShows(show.programs);
						ScheduleTVShow tvshow = schedule.getLiveShow();
						// With no live show today, a second request for now plus 86,400,000 ms (24
						// × 60 × 60000) runs. Its result is bound even when getLiveShow returns
						// null there.
						if(tvshow != null) {
                            TVChannel channel = EPGService.getCachedChannel(item.getId());
						    EPGCard.bindView((EPGCard.ViewHolder)holder, tvshow, channel == null ? null : channel, position, mOpenInline);
						} else {
                            // Nothing live today, look at tomorrow's schedule
                            new ScheduleRequest().date(System.currentTimeMillis()+(24*60*60000)).channel(item.getId()).onSuccess(new Response.Listener<TVScheduleResponse>() {
								@Override
								public void onResponse(TVScheduleResponse show) {
									if(show != null) {
                                        TVSchedule schedule = new TVSchedule();
                                        schedule.setShows(show.programs);
                                        ScheduleTVShow tvshow = schedule.getLiveShow();
                                        TVChannel channel = EPGService.getCachedChannel(item.getId());
										EPGCard.bindView((EPGCard.ViewHolder)holder, tvshow, channel == null ? null : channel, position, mOpenInline);
									}
								}
							}).execute();
						}
					}
                }
            }).execute();
		} else if (mData.get(position).getType() == AssetType.CHANNEL_TOGGLE) {
			// A channel missing from the EPGService cache leaves the card unbound.
			final TVChannel channel = EPGService.getCachedChannel(mData.get(position).getId());
			if(channel != null) {
				ImageManager.createRequest().load(channel.getDefaultLogo()).recipe(Recipe.CHANNEL).fallback(channel.getSquareLogo()).into(((EPGCard.ViewHolder) holder).poster);
				((EPGCard.ViewHolder) holder).channel.setText(channel.getChannelNumber() + " - " + channel.getName());
				((ImageView) ((EPGCard.ViewHolder) holder).itemView.findViewById(R.id.favorite)).setImageResource((mNonFavorites.contains(mData.get(position).getId())) ? R.drawable.nowo_star_unselected : R.drawable.nowo_star_laranja);
				((EPGCard.ViewHolder) holder).parent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A tap first flips the channel's membership in mNonFavorites. The request
						// is then sent as a delete when the channel is now a non-favourite, and as
						// a plain set otherwise. notifyItemChanged then rebinds this card to
						// redraw the star. Example: a starred channel is absent from the list, so
						// one tap adds it and sends the delete.
						if (mNonFavorites.contains(mData.get(position).getId())) {
							mNonFavorites.remove(mData.get(position).getId());
						} else {
							mNonFavorites.add(mData.get(position).getId());
						}
						SetFavoriteRequest request = new SetFavoriteRequest().type(AssetType.CHANNEL).id(mData.get(position).getId());
						((mNonFavorites.contains(mData.get(position).getId())) ? request.delete() : request).execute();
						notifyItemChanged(position);
					}
				});
			}
		} else if (mData.get(position).getType() == AssetType.CHANNEL_LOGO) {
			final TVChannel channel = EPGService.getCachedChannel(mData.get(position).getId());
			if(channel != null) {
				ImageManager.createRequest().load(channel.getDefaultLogo()).fallback(channel.getSquareLogo()).recipe(Recipe.CHANNEL).into(((EPGCard.ViewHolder) holder).poster);
				((EPGCard.ViewHolder) holder).channel.setText(channel.getChannelNumber() + " - " + channel.getName());
				((ImageView) ((EPGCard.ViewHolder)holder).itemView.findViewById(R.id.favorite)).setImageResource((!mNonFavorites.contains(mData.get(position).getId())) ? R.drawable.nowo_star_laranja : R.drawable.nowo_star_unselected);
				((EPGCard.ViewHolder)holder).parent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The activity is started from the application context rather than an
						// Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
						Intent intent = new Intent(ApplicationContextProvider.getContext(), EPGListsActivity.class);
						intent.putExtra("EXTRA_CHANNEL", channel.getId());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ApplicationContextProvider.getContext().startActivity(intent);
					}
				});
			}
		} else if (mData.get(position).getType() == AssetType.PROGRAM) {
			// Skipped until channel rights are known; the rights callback in setData calls
			// notifyDataSetChanged, which rebinds this item.
			if (mChannelRights != null) {
                EPGCard.ViewHolder    vh = (EPGCard.ViewHolder)holder;
                vh.title.setTag(position);
                EPGCard.clearView(vh);
                new ShowDetailRequest().id(mData.get(position).getId()).onSuccess(new Response.Listener<TVShowDetail>() {
                    @Override
                    public void onResponse(TVShowDetail show) {
                        if (show != null) {
                            TVShowBroadcast broadcast = null;
                            if(show.getSchedules() != null && show.getSchedules().size() > 0) {
                                // Sorts the schedules in place, ascending by end time in replay
                                // mode or by start time otherwise, as getClosestResult requires.
                                // Equal times compare as 0.
                                Collections.sort(show.getSchedules(), new Comparator<TVShowBroadcast>() {
                                    @Override
                                    public int compare(TVShowBroadcast tvShowBroadcast, TVShowBroadcast tvShowBroadcast1) {
                                        int result = 0;
                                        if (mIsReplay) {
                                            if (tvShowBroadcast1.getPublishedTime().getEnd().getTime() != tvShowBroadcast.getPublishedTime().getEnd().getTime()) {
                                                result = (tvShowBroadcast1.getPublishedTime().getEnd().getTime() > tvShowBroadcast.getPublishedTime().getEnd().getTime()) ? -1 : 1;
                                            }
                                        } else {
                                            if (tvShowBroadcast1.getPublishedTime().getStart().getTime() != tvShowBroadcast.getPublishedTime().getStart().getTime()) {
                                                result = (tvShowBroadcast1.getPublishedTime().getStart().getTime() > tvShowBroadcast.getPublishedTime().getStart().getTime()) ? -1 : 1;
                                            }
                                        }
                                        return result;
                                    }
                                });
                                // If the preferred mode finds nothing, the opposite mode is tried.
                                // For example, a replay item with no past airing shows its next
                                // upcoming one.
                                broadcast = getClosestResult(mIsReplay, show);
                                if (broadcast == null) {
                                    broadcast = getClosestResult(!mIsReplay, show);
                                }
                            }
                            // Program fields are always copied, but timing, channel and schedule
                            // ID only when an airing was picked, so the channel lookup can receive
                            // an unset ID.
                            ScheduleTVShow tvshow = new ScheduleTVShow();
                            tvshow.setId(show.getProgram().getId());
                            tvshow.setTitle(show.getProgram().getTitle());
                            tvshow.setPosterImage(show.getProgram().getPosterImage());
                            if(broadcast != null) {
                                tvshow.setStartTime(broadcast.getPublishedTime().getStart());
                                tvshow.setEndTime(broadcast.getPublishedTime().getEnd());
                                tvshow.setChannelID(broadcast.getChannel());
                                tvshow.setScheduleId(broadcast.getId());
                            }
                            TVChannel channel = EPGService.getCachedChannel(tvshow.getChannelID());
                            EPGCard.bindView((EPGCard.ViewHolder)holder, tvshow, channel, position, mOpenInline);
                        }
                    }
                }).execute();
			}
		} else if (mData.get(position).getType() == AssetType.SCHEDULE) {
			// Unlike PROGRAM and SERIES, this branch does not wait for channel rights, and each
			// schedule field is copied only when its parent object is present.
			new ShowScheduleRequest().id(mData.get(position).getId()).onSuccess(new Response.Listener<TVShowDetail>() {
				@Override
				public void onResponse(TVShowDetail show) {
					if (show != null) {
						ScheduleTVShow tvshow = new ScheduleTVShow();
						if(show.getProgram() != null) {
							tvshow.setId(show.getProgram().getId());
							tvshow.setTitle(show.getProgram().getTitle());
							tvshow.setPosterImage(show.getProgram().getPosterImage());
						}
						if(show.getSchedule() != null) {
							if(show.getSchedule().getPublishedTime() != null) {
							    tvshow.setStartTime(show.getSchedule().getPublishedTime().getStart());
                                tvshow.setEndTime(show.getSchedule().getPublishedTime().getEnd());
							}
                            tvshow.setChannelID(show.getSchedule().getChannel());
							tvshow.setScheduleId(show.getSchedule().getId());
						}
						TVChannel channel = EPGService.getCachedChannel(tvshow.getChannelID());
                        EPGCard.bindView((EPGCard.ViewHolder)holder, tvshow, channel, position, mOpenInline);
					}
				}
			}).execute();
		} else if (mData.get(position).getType() == AssetType.VOD) {
			VodCard.clearView((VodCard.ViewHolder)holder);
				new VodDetailRequest().id(mData.get(position).getId()).onSuccess(new Response.Listener<VodDetailResponse>() {
					@Override
					public void onResponse(VodDetailResponse show) {
						// Progress is drawn only when the ribbon properties include SHOWPROGRESS.
						VodCard.bindView((VodCard.ViewHolder)holder, show, mOpenInline, (mProperties != null && mProperties.contains(RibbonProperty.SHOWPROGRESS)));
					}
				}).execute();
		} else if (mData.get(position).getType() == AssetType.SERIES) {
			// Waits for channel rights, sorts and falls back between modes like PROGRAM, but over
			// the series' shows. Nothing is bound when no show is found.
			if (mChannelRights != null) {
				EPGCard.ViewHolder    vh = (EPGCard.ViewHolder)holder;
				vh.title.setTag(position);
				EPGCard.clearView(vh);
				new SeriesRequest().id(mData.get(position).getId()).onSuccess(new Response.Listener<SeriesDetail>() {
					@Override
					public void onResponse(SeriesDetail show) {
						if (show != null) {
							ScheduleTVShow found = null;
							if(show.getShows() != null && show.getShows().size() > 0) {
								Collections.sort(show.getShows(), new Comparator<ScheduleTVShow>() {
									@Override
									public int compare(ScheduleTVShow tvShowBroadcast, ScheduleTVShow tvShowBroadcast1) {
										int result = 0;
										if (mIsReplay) {
											if (tvShowBroadcast1.getEndTime().getTime() != tvShowBroadcast.getEndTime().getTime()) {
												result = (tvShowBroadcast1.getEndTime().getTime() > tvShowBroadcast.getEndTime().getTime()) ? -1 : 1;
											}
										} else {
											if (tvShowBroadcast1.getStartTime().getTime() != tvShowBroadcast.getStartTime().getTime()) {
												result = (tvShowBroadcast1.getStartTime().getTime() > tvShowBroadcast.getStartTime().getTime()) ? -1 : 1;
											}
										}
										return result;
									}
								});
								found = getClosestResult(mIsReplay, show);
								if (found == null) {
									found = getClosestResult(!mIsReplay, show);
								}
							}
							if(found != null) {
								TVChannel channel = EPGService.getCachedChannel(found.getChannelID());
								EPGCard.bindView((EPGCard.ViewHolder)holder, found, channel, position, mOpenInline);
							}
						}
					}
				}).execute();
			}
		}
	}

	@Override
	public NowoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		NowoViewHolder    holder = null;

		if (mType == AssetType.CHANNEL || mType == AssetType.SCHEDULE || mType == AssetType.SERIES || mType == AssetType.PROGRAM) {
			// Guide cards measure width × (poster + meta) overall, with the poster frame fixed at
			// width × poster height. For example, width 200, poster 300 and meta 80 give a 200×380
			// card with a 200×300 poster.
			View    view = LayoutInflater.from(ApplicationContextProvider.getContext()).inflate(R.layout.card_epg, viewGroup, false);
			view.setLayoutParams(new RecyclerView.LayoutParams(mWidth, mPosterHeight + mMetaHeight));
			view.findViewById(R.id.card_posterframe).setLayoutParams(new LinearLayout.LayoutParams(mWidth, mPosterHeight));
			holder = new EPGCard.ViewHolder(view);
		} else if (mType == AssetType.VOD) {
			View    view = LayoutInflater.from(ApplicationContextProvider.getContext()).inflate(R.layout.card_vod, viewGroup, false);
			// VOD cards are only poster height tall, with no meta area.
			view.setLayoutParams(new RecyclerView.LayoutParams(mWidth, mPosterHeight));
			holder = new VodCard.ViewHolder(view);
		} else if (mType == AssetType.CHANNEL_TOGGLE) {
			// Toggle and logo ribbons share the channel layout and EPGCard holder; they differ
			// only in how onBindViewHolder wires the click.
			View    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_channel, viewGroup, false);
			view.setLayoutParams(new RecyclerView.LayoutParams(mWidth, mPosterHeight + mMetaHeight));
			view.findViewById(R.id.card_posterframe).setLayoutParams(new LinearLayout.LayoutParams(mWidth, mPosterHeight));
			holder = new EPGCard.ViewHolder(view);
		} else if (mType == AssetType.CHANNEL_LOGO) {
			View    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_channel, viewGroup, false);
			view.setLayoutParams(new RecyclerView.LayoutParams(mWidth, mPosterHeight + mMetaHeight));
			view.findViewById(R.id.card_posterframe).setLayoutParams(new LinearLayout.LayoutParams(mWidth, mPosterHeight));
			holder = new EPGCard.ViewHolder(view);
		}
		return holder;
	}


	public void setData(ArrayList<RibbonItem> data, int posterHeight, int metaHeight, int width) {
		// Shortcut for live mode, with isReplay false.
		setData(data, posterHeight, metaHeight, width, false);
	}

	public void setData(ArrayList<RibbonItem> data, int posterHeight, int metaHeight, int width, boolean isReplay) {
		// Keeps the caller's list object itself, and does not notify the view here. Only the
		// rights callbacks below refresh it, and only for guide types.
		mData = data;
		mUpdated = true;
		mPosterHeight = posterHeight;
		mMetaHeight = metaHeight;
		mWidth = width;
		mIsReplay = isReplay;
		if (mData != null && mData.size() > 0) {
			mType = mData.get(0).getType();
		}
		// Rights are fetched again on every call for these types. A failure stores an empty list
		// so PROGRAM and SERIES items still bind, just without any rights.
		if (mType == AssetType.CHANNEL || mType == AssetType.SCHEDULE || mType == AssetType.SERIES || mType == AssetType.PROGRAM) {
			new ChannelRightsRequest().onSuccess(new Response.Listener<List<ChannelRightsResponse>>() {
				@Override
				public void onResponse(List<ChannelRightsResponse> channelRights) {
					mChannelRights = channelRights;
					notifyDataSetChanged();
				}
			}).onFailure(new ErrorListener() {
				@Override
				public void onError(VolleyError error) {
					mChannelRights = new ArrayList<>();
					notifyDataSetChanged();
				}
			}).execute();
		}
	}

	public void setDefaultData(ArrayList<RibbonItem> rows) {
		mDefaultData = rows;
	}

	public void setErrorMessage(String msg) {
		mErrorMessage = msg;
	}

	public void setProperties(ArrayList<RibbonProperty> properties) {
		mProperties = properties;
	}

	public RibbonAdapter() {
		mOpenInline = false;
	}

	public RibbonAdapter(boolean openInline) {
		mOpenInline = openInline;
	}
}
