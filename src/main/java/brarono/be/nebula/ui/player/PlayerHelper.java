/*
 * Coordinates one playback session at a time for live channels, replays of broadcasts and VOD
 * titles, using static fields that the player activity and its callers share. Callers pick what to
 * play with a setCurrentlyPlaying overload, add stream and price data through the setters, then
 * call startPlayback, which asks for a stream and gives the returned manifest to the registered
 * activity. Several java.util.Timer threads run alongside: a 30-second schedule poll for live
 * channels, keepalive pings, periodic bookmark saves, and one-shot "still playing" and watchlist
 * tasks. Player events are logged through LogManager; live-channel events first fetch the day's
 * schedule so they can carry the live show's schedule id.
 */
package brarono.be.nebula.ui.player;

import android.content.Intent;
import android.widget.TextView;

import brarono.be.nebula.R;
import brarono.be.nebula.core.ApplicationContextProvider;
import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.epg.ChannelRightsRequest;
import brarono.be.nebula.core.epg.EPGService;
import brarono.be.nebula.core.epg.ScheduleRequest;
import brarono.be.nebula.core.history.SetBookmarkRequest;
import brarono.be.nebula.core.history.SetWatchlistRequest;
import brarono.be.nebula.core.log.LogManager;
import brarono.be.nebula.core.stream.KeepAliveRequest;
import brarono.be.nebula.core.stream.StopStreamRequest;
import brarono.be.nebula.core.stream.StreamRequest;
import brarono.be.nebula.core.util.ErrorResponse;
import brarono.be.nebula.core.util.SettingsManager;
import brarono.be.nebula.core.util.TranslationManager;
import brarono.be.nebula.core.web.ErrorListener;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.data.epg.TVSchedule;
import brarono.be.nebula.data.epg.TVShowBroadcast;
import brarono.be.nebula.data.epg.TVShowDetail;
import brarono.be.nebula.data.epg.TVShowDetailProgram;
import brarono.be.nebula.data.log.CategorySubType;
import brarono.be.nebula.data.log.CategoryType;
import brarono.be.nebula.data.log.LogEvent;
import brarono.be.nebula.data.responses.TVScheduleResponse;
import brarono.be.nebula.data.responses.epg.ChannelRightsResponse;
import brarono.be.nebula.data.responses.price.QuoteResponse;
import brarono.be.nebula.data.responses.price.VodPriceResponse;
import brarono.be.nebula.data.responses.stream.StreamResponse;
import brarono.be.nebula.data.responses.vod.VodDetailResponse;
import brarono.be.nebula.ui.events.RibbonsChangedEvent;
import brarono.be.nebula.ui.util.IntentResolver;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PlayerHelper
{
    /**
     * Receives stream results, overlay text and error reports; every callback checks it for null,
     * so work started while no activity is registered is dropped.
     */
    public static PlayerActivity mActivity = null;

    /**
     * At most one of mChannelId, the mShow/mBroadcast pair and mVod is set after a
     * setCurrentlyPlaying call, because each overload clears the others first.
     */
    private static String mChannelId = null;
    private static TVShowBroadcast mBroadcast = null;
    private static TVShowDetail mShow = null;
    private static VodDetailResponse mVod = null;

    private static VodPriceResponse mVodPrice = null;
    /**
     * Stream session values set from outside; clearCurrentlyPlaying does not reset mStreamId,
     * mStreamTime, mManifest or mKeepalive, so they keep their values until they are set again.
     */
    private static String mStreamId = null;
    private static StreamResponse.StreamTime mStreamTime = null;
    private static String mManifest = null;
    private static long mKeepalive = 0;
    private static QuoteResponse mQuote = null;
    private static boolean mIsTrailer = false;

    private static Timer mTimer = null;
    private static TVSchedule mSchedule = null;
    /**
     * How many shows the user has moved away from the live show in the overlay: 0 is live, -1 the
     * previous show, +1 the next.
     */
    private static int showOffset = 0;
    /**
     * Lets the first schedule poll update the overlay even while the activity is visible.
     */
    private static boolean firstUpdate = true;

    private static ScheduleTVShow mDisplayedShow = null;

    private static final long UPDATE_TIME = 30 * 1000;

    private static Timer mKeepaliveTimer = null;

    private static Timer mBookmarkTimer = null;
    private static long mBookmark = 0L;
    /**
     * Subtracted from replay positions before they are saved as bookmarks.
     */
    private static long mBookmarkOffset = 0L;

    private static Timer mPlayingTimer = null;
    private static Timer mWatchlistTimer = null;

    /**
     * Kept so a newer startPlayback can cancel an earlier stream request that has not answered
     * yet.
     */
    private static Request mCurrentStreamRequest = null;

    public static void cancelKeepaliveCheck()
    {
        if (mKeepaliveTimer != null)
        {
            mKeepaliveTimer.cancel();
            mKeepaliveTimer = null;
        }
    }

    public static void cancelPlayingTimer()
    {
        if (mPlayingTimer != null)
        {
            mPlayingTimer.cancel();
            mPlayingTimer = null;
        }
    }

    public static void cancelWatchlistTimer()
    {
        if (mWatchlistTimer != null)
        {
            mWatchlistTimer.cancel();
            mWatchlistTimer = null;
        }
    }

    /**
     * Resets the content selection and the overlay, and stops the live schedule poll. The
     * keepalive, playing, watchlist and bookmark timers keep running; stopPlayback and
     * stopBookmarkTimer cancel those.
     */
    private static void clearCurrentlyPlaying()
    {
        mQuote = null;
        mChannelId = null;
        mShow = null;
        mBroadcast = null;
        mVod = null;
        mSchedule = null;
        firstUpdate = true;
        mDisplayedShow = null;
        mVodPrice = null;
        mBookmark = 0L;
        mIsTrailer = false;

        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }

        // Empties the title and time text; null times mean no time range is shown.
        updateCurrentlyPlayingInfo("", null, null);
    }

    public static PlayerActivity getActivity()
    {
        return mActivity;
    }

    public static long getBookmark()
    {
        return mBookmark;
    }

    public static TVShowBroadcast getBroadcast()
    {
        return mBroadcast;
    }

    /**
     * Gets the asset id used in log events. A broadcast that is live logs its channel, while a
     * past broadcast logs the program id from mShow, so mShow must be set together with
     * mBroadcast.
     */
    private static String getCurrentId()
    {
        String currentId = null;
        if (mChannelId != null)
        {
            currentId = mChannelId;
        } else if (mBroadcast != null)
        {
            currentId = (mBroadcast.isCurrentlyPlaying() ? mBroadcast.getChannel() : mShow.getProgram().getId());
        } else if (mVod != null)
        {
            currentId = mVod.getId();
        }

        return currentId;
    }

    /**
     * Only a live broadcast yields a schedule id. Live channels get theirs from a fresh schedule
     * request in the logging methods instead.
     */
    private static String getCurrentScheduleId()
    {
        String scheduleId = null;

        if (mBroadcast != null && mBroadcast.isCurrentlyPlaying())
        {
            scheduleId = mBroadcast.getId();
        }

        return scheduleId;
    }

    /**
     * Only VOD has a separate stream id, which is taken from the price response.
     */
    private static String getCurrentStreamId()
    {
        String streamId = null;

        if (mVod != null && mVodPrice != null)
        {
            streamId = mVodPrice.getStreamId();
        }

        return streamId;
    }

    /**
     * Classifies by live status, so a broadcast that is still on air counts as LINEAR.
     * getCurrentlyPlaying below reports REPLAY for the same state.
     */
    private static String getCurrentType()
    {
        String type = null;
        if (mChannelId != null)
        {
            type = "LINEAR";
        } else if (mBroadcast != null)
        {
            type = (mBroadcast.isCurrentlyPlaying() ? "LINEAR" : "REPLAY");
        } else if (mVod != null && mVodPrice != null)
        {
            type = mVodPrice.getType();
        }

        return type;
    }

    /**
     * Classifies only by which content field is set, so any broadcast with mShow set reports
     * REPLAY. The live overlay logic relies on this to show the replay button.
     */
    public static String getCurrentlyPlaying()
    {
        String playing = null;
        if (mChannelId != null)
        {
            playing = "LINEAR";
        } else if (mShow != null)
        {
            playing = "REPLAY";
        } else if (mVod != null)
        {
            playing = "VOD";
        }

        return playing;
    }

    public static String getCurrentlyPlayingChannel()
    {
        return mChannelId;
    }

    public static ScheduleTVShow getDisplayedShow()
    {
        return mDisplayedShow;
    }

    /**
     * Falls back to the show on the overlay when no broadcast is set, which covers a live channel
     * whose current show the user may want to replay.
     */
    public static String getReplayChannel()
    {
        String channel = null;

        if (mBroadcast != null)
        {
            channel = mBroadcast.getChannel();
        } else if (mDisplayedShow != null)
        {
            channel = mDisplayedShow.getChannelID();
        }

        return channel;
    }

    /**
     * Returns 0 when no stream time or no end is known.
     */
    public static long getStreamEndTime()
    {
        return (mStreamTime == null || mStreamTime.getEnd() == null ? 0 : mStreamTime.getEnd().getTime());
    }

    public static String getStreamId()
    {
        return mStreamId;
    }

    public static long getStreamStartTime()
    {
        return (mStreamTime == null || mStreamTime.getStart() == null ? 0 : mStreamTime.getStart().getTime());
    }

    /**
     * True when the current time falls inside the stream's start and end, both ends included.
     * Without a complete stream time, a broadcast's live status decides, and with neither the
     * result is false.
     */
    public static boolean isOpenEnded()
    {
        boolean openEnd = false;

        if (mStreamTime != null && mStreamTime.getStart() != null && mStreamTime.getEnd() != null)
        {
            if (mStreamTime.getEnd().getTime() >= System.currentTimeMillis() && mStreamTime.getStart().getTime() <= System.currentTimeMillis())
            {
                openEnd = true;
            }
        } else if (mBroadcast != null)
        {
            openEnd = mBroadcast.isCurrentlyPlaying();
        }

        return openEnd;
    }

    /**
     * The play time is read at once because the linear branch logs only after an asynchronous
     * schedule request. If that request fails, no keepalive error event is logged.
     */
    public static void logKeepaliveFailed(final ErrorResponse error)
    {
        final Long time;
        if (mActivity == null)
        {
            time = null;
        } else
        {
            time = mActivity.getPlayTime();
        }

        if (getCurrentType().equalsIgnoreCase("LINEAR"))
        {
            new ScheduleRequest()
                    .date(System.currentTimeMillis())
                    .channel(getCurrentId())
                    .onSuccess(new Response.Listener<TVScheduleResponse>()
                    {
                        @Override
                        public void onResponse(TVScheduleResponse response)
                        {
                            // The fetched schedule replaces mSchedule as a side effect, so the
                            // overlay's show browsing and openDetail then use it.
                            mSchedule = new TVSchedule();
                            mSchedule.setShows(response.programs);
                            ScheduleTVShow show = mSchedule.getLiveShow();

                            LogManager.addEvent(new LogEvent().type(CategoryType.PLAYER).subType(CategorySubType.KEEP_ALIVE_ERROR)
                                    .property("id", getCurrentId())
                                    .property("type", getCurrentType())
                                    .property("scheduleId", (show != null ? show.getScheduleId() : null))
                                    .property("ssId", mStreamId)
                                    .property("manifest", mManifest)
                                    .property("time", time)
                                    .error(error));
                        }
                    }).execute();
        } else
        {
            // Uses the channel of a live channel or of a broadcast; for VOD it stays null.
            String channelId = null;
            if (mChannelId != null)
            {
                channelId = mChannelId;
            } else if (mBroadcast != null)
            {
                channelId = mBroadcast.getChannel();
            }

            LogManager.addEvent(new LogEvent().type(CategoryType.PLAYER).subType(CategorySubType.KEEP_ALIVE_ERROR)
                    .property("id", getCurrentId())
                    .property("type", getCurrentType())
                    .property("streamId", getCurrentStreamId())
                    .property("channelId", channelId)
                    .property("ssId", mStreamId)
                    .property("manifest", mManifest)
                    .property("time", time)
                    .error(error));
        }
    }

    /**
     * Resets the activity's play time so later events count from this start. For LINEAR the
     * caller's scheduleId is ignored and the live show's id from a fresh schedule is used, so the
     * event is only logged once that request succeeds.
     */
    private static void logStartStream(final String id, final String type, final String scheduleId, final String name)
    {
        if (mActivity != null)
        {
            mActivity.resetPlayTime();
        }

        if (type.equalsIgnoreCase("LINEAR"))
        {
            new ScheduleRequest()
                    .date(System.currentTimeMillis())
                    .channel(id)
                    .onSuccess(new Response.Listener<TVScheduleResponse>()
                    {
                        @Override
                        public void onResponse(TVScheduleResponse response)
                        {
                            mSchedule = new TVSchedule();
                            mSchedule.setShows(response.programs);
                            ScheduleTVShow show = mSchedule.getLiveShow();

                            LogManager.addEvent(new LogEvent().type(CategoryType.PLAYER).subType(CategorySubType.PLAY_START)
                                    .property("id", id)
                                    .property("type", type)
                                    .property("scheduleId", (show != null ? show.getScheduleId() : null))
                                    .property("name", name));
                        }
                    }).execute();
        } else
        {
            LogManager.addEvent(new LogEvent().type(CategoryType.PLAYER).subType(CategorySubType.PLAY_START)
                    .property("id", id)
                    .property("type", type)
                    .property("scheduleId", scheduleId)
                    .property("streamId", getCurrentStreamId())
                    .property("name", name));
        }
    }

    /**
     * Logs a player state change, with the originator and any error, plus the same ids as the
     * other player events. The play time is captured before any asynchronous schedule lookup.
     */
    public static void logState(final PlayerState state, final Originator originator, final ErrorResponse error)
    {
        final Long time;
        if (mActivity == null)
        {
            time = null;
        } else
        {
            time = mActivity.getPlayTime();
        }

        if (getCurrentType().equalsIgnoreCase("LINEAR"))
        {
            new ScheduleRequest()
                    .date(System.currentTimeMillis())
                    .channel(getCurrentId())
                    .onSuccess(new Response.Listener<TVScheduleResponse>()
                    {
                        @Override
                        public void onResponse(TVScheduleResponse response)
                        {
                            mSchedule = new TVSchedule();
                            mSchedule.setShows(response.programs);
                            ScheduleTVShow show = mSchedule.getLiveShow();

                            LogManager.addEvent(new LogEvent().type(CategoryType.PLAYER).subType(CategorySubType.PLAY_STATE)
                                    .property("id", getCurrentId())
                                    .property("type", getCurrentType())
                                    .property("scheduleId", (show != null ? show.getScheduleId() : null))
                                    .property("ssId", mStreamId)
                                    .property("manifest", mManifest)
                                    .property("state", state.getValue())
                                    .property("originator", originator.getValue())
                                    .property("time", time)
                                    .error(error));
                        }
                    }).execute();
        } else
        {
            LogManager.addEvent(new LogEvent().type(CategoryType.PLAYER).subType(CategorySubType.PLAY_STATE)
                    .property("id", getCurrentId())
                    .property("type", getCurrentType())
                    .property("scheduleId", getCurrentScheduleId())
                    .property("streamId", getCurrentStreamId())
                    .property("ssId", mStreamId)
                    .property("manifest", mManifest)
                    .property("state", state.getValue())
                    .property("originator", originator.getValue())
                    .property("time", time)
                    .error(error));
        }
    }

    /**
     * Builds a PLAY_STOP event. The captured values matter because stopPlayback and zapping go on
     * to change the session before the LINEAR schedule answer arrives.
     */
    private static void logStop()
    {
        final Long time;
        if (mActivity == null)
        {
            time = null;
        } else
        {
            time = mActivity.getPlayTime();
        }

        // Keep the current stream info, the schedule request answers later
        final String manifest = mManifest;
        final String ssId = mStreamId;
        final String id = getCurrentId();
        final String type = getCurrentType();

        if (type.equalsIgnoreCase("LINEAR"))
        {
            new ScheduleRequest()
                    .date(System.currentTimeMillis())
                    .channel(id)
                    .onSuccess(new Response.Listener<TVScheduleResponse>()
                    {
                        @Override
                        public void onResponse(TVScheduleResponse response)
                        {
                            mSchedule = new TVSchedule();
                            mSchedule.setShows(response.programs);
                            ScheduleTVShow show = mSchedule.getLiveShow();

                            LogManager.addEvent(new LogEvent().type(CategoryType.PLAYER).subType(CategorySubType.PLAY_STOP)
                                    .property("id", id)
                                    .property("type", type)
                                    .property("scheduleId", (show != null ? show.getScheduleId() : null))
                                    .property("ssId", ssId)
                                    .property("manifest", manifest)
                                    .property("time", time));
                        }
                    }).execute();
        } else
        {
            // This branch runs at once, so it reads the session fields directly.
            String channelId = null;
            if (mChannelId != null)
            {
                channelId = mChannelId;
            } else if (mBroadcast != null)
            {
                channelId = mBroadcast.getChannel();
            }

            LogManager.addEvent(new LogEvent().type(CategoryType.PLAYER).subType(CategorySubType.PLAY_STOP)
                    .property("id", getCurrentId())
                    .property("type", getCurrentType())
                    .property("streamId", getCurrentStreamId())
                    .property("channelId", channelId)
                    .property("ssId", mStreamId)
                    .property("manifest", mManifest)
                    .property("time", time));
        }
    }

    /**
     * Opens the detail screen for the content on the overlay. Replays need both mShow with its
     * program and mBroadcast. For live channels, the loop finds the live show in mSchedule and
     * moves showOffset positions from it. For example, with the live show at index 2 and
     * showOffset -1, the show at index 1 opens. An offset that falls outside the list keeps the
     * live show.
     */
    public static void openDetail()
    {
        Intent intent = null;
        if (mShow != null && mShow.getProgram() != null && mBroadcast != null)
        {
            intent = IntentResolver.getIntentForTVShow(mShow.getProgram().getId(), mBroadcast.getId());
        } else if (mVod != null)
        {
            intent = IntentResolver.getIntentForVod(mVod.getId());
        } else if (mChannelId != null && mSchedule != null && mSchedule.getLiveShow() != null)
        {
            ScheduleTVShow openShow = mSchedule.getLiveShow();
            for (int i = 0; i < mSchedule.getShows().size(); i++)
            {
                if ((mSchedule.getShows().get(i)).getScheduleId().equalsIgnoreCase(openShow.getScheduleId()))
                {
                    if (i + showOffset >= 0 && i + showOffset < mSchedule.getShows().size())
                    {
                        openShow = mSchedule.getShows().get(i + showOffset);
                        break;
                    }
                }
            }

            intent = IntentResolver.getIntentForTVShow(openShow);
        }

        if (intent != null)
        {
            // Marks the detail screen as opened from the player. NEW_TASK is needed because the
            // application context is used to start the activity.
            intent.putExtra("FROM_PLAYER", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationContextProvider.getContext().startActivity(intent);
        }
    }

    /**
     * Starts the player from the application context, which needs FLAG_ACTIVITY_NEW_TASK since no
     * activity context is used.
     */
    public static void openPlayer()
    {
        Intent intent = new Intent(ApplicationContextProvider.getContext(), PlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationContextProvider.getContext().startActivity(intent);
    }

    /**
     * Turns the show on the overlay into a replay of that broadcast. The channel is read first
     * because setCurrentlyPlaying clears mChannelId. The bookmark is set last because that clear
     * also resets it to 0. If no show is displayed, the current stream is still stopped but
     * nothing new is prepared.
     */
    public static void prepareReplayPlayback(final long bookmark)
    {
        String channelId = getCurrentlyPlayingChannel();
        stopPlayback();
        if (mDisplayedShow != null)
        {
            // Builds a minimal show and broadcast holding only the title, ids and times that
            // playback, logging and the overlay read.
            TVShowDetail show = new TVShowDetail();
            show.setProgram(new TVShowDetailProgram());
            show.getProgram().setTitle(mDisplayedShow.getTitle());
            show.getProgram().setId(mDisplayedShow.getId());

            TVShowBroadcast broadcast = new TVShowBroadcast();
            broadcast.setPublishedTime(new TVShowBroadcast.PublishedTime());
            broadcast.getPublishedTime().setStart(mDisplayedShow.getStartTime());
            broadcast.getPublishedTime().setEnd(mDisplayedShow.getEndTime());
            broadcast.setId(mDisplayedShow.getScheduleId());
            broadcast.setChannel(channelId);

            setCurrentlyPlaying(show, broadcast);
            setBookmark(bookmark);
        }
    }

    /**
     * Refreshes the overlay so a newly created activity gets the current title, and for live
     * channels a restarted schedule poll.
     */
    public static void setActivity(PlayerActivity activity)
    {
        mActivity = activity;
        updateCurrentlyPlaying();
    }

    public static void setBookmark(final long bookmark)
    {
        mBookmark = bookmark;
    }

    public static void setBookmarkOffset(final long bookmarkOffset)
    {
        mBookmarkOffset = bookmarkOffset;
    }

    /**
     * Does not refresh the overlay. startPlayback does that for replays.
     */
    public static void setCurrentlyPlaying(final TVShowDetail show, final TVShowBroadcast broadcast)
    {
        clearCurrentlyPlaying();
        mShow = show;
        mBroadcast = broadcast;
    }

    public static void setCurrentlyPlaying(final VodDetailResponse vod)
    {
        clearCurrentlyPlaying();
        mVod = vod;
    }

    /**
     * Only the channel overload starts the 30-second schedule poll right away.
     */
    public static void setCurrentlyPlaying(final String channelId)
    {
        clearCurrentlyPlaying();
        mChannelId = channelId;
        updateCurrentlyPlaying();
    }

    public static void setKeepalive(final long keepalive)
    {
        mKeepalive = keepalive;
    }

    public static void setQuote(final QuoteResponse quote)
    {
        mQuote = quote;
    }

    public static void setStreamId(String streamId)
    {
        mStreamId = streamId;
    }

    public static void setStreamManifest(String manifest)
    {
        mManifest = manifest;
    }

    public static void setStreamTime(StreamResponse.StreamTime time)
    {
        mStreamTime = time;
    }

    public static void setTrailer(boolean isTrailer)
    {
        mIsTrailer = isTrailer;
    }

    public static void setVodPrice(final VodPriceResponse price)
    {
        mVodPrice = price;
    }

    /**
     * Saves the bookmark every playerBookmarkTime milliseconds (default 300000, so every 5
     * minutes), with the first save after one full period. Timer.schedule throws for a negative
     * delay or a non-positive period, and that is caught here so playback continues without
     * periodic saves.
     */
    public static void startBookmarkTimer()
    {
        stopBookmarkTimer();
        try
        {
            mBookmarkTimer = new Timer();
            mBookmarkTimer.schedule(new TimerTask()
            {
                @Override public void run()
                {
                    if (mActivity != null)
                    {
                        storeBookmark(mActivity.getPosition(), mActivity.getDuration());
                    }
                }
            }, SettingsManager.getInteger("playerBookmarkTime", 300000), SettingsManager.getInteger("playerBookmarkTime", 300000));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until a stream id is known. Any earlier keepalive timer is cancelled first so
     * only one ping loop runs.
     */
    public static void startKeepAliveChecks()
    {
        if (mStreamId != null)
        {
            if (mKeepaliveTimer != null)
            {
                mKeepaliveTimer.cancel();
                mKeepaliveTimer = null;
            }

            mKeepaliveTimer = new Timer();
            // Random interval between 75% and 90% of the keepalive time
            long delay = (long) ((Math.random() * 0.15f + 0.75) * mKeepalive);
            // If the scaled keepalive is under 1000 it is multiplied by 1000, so a small value is
            // read as seconds. For example, mKeepalive 60 gives 45 to 54, which becomes 45000 to
            // 54000 ms.
            if (delay < 1000)
            {
                delay *= 1000;
            }
            mKeepaliveTimer.schedule(new TimerTask()
            {
                @Override public void run()
                {
                    // Both are checked on each tick because the session can end between ticks.
                    if (mActivity != null && mStreamId != null)
                    {
                        new KeepAliveRequest()
                                .id(mStreamId)
                                .status(mActivity.getStreamingStatus())
                                .execute();
                    }
                }
            }, delay, delay);
        }
    }

    /**
     * Builds the stream request from whichever content is selected, logs the start, starts the
     * watchlist and still-playing timers, and sends the request. On success the activity receives
     * a playback intent; on failure it stops with a translated error. VOD is only played when its
     * price response is set.
     */
    public static void startPlayback()
    {
        if (mActivity != null)
        {
            mActivity.clearError();
        }

        // Gather all info
        String type = null;
        String streamId = null;
        String assetId = null;
        String quoteId = null;
        String name = null;

        if (mChannelId != null)
        {
            assetId = mChannelId;
            type = "LINEAR";

            TVChannel channel = EPGService.getCachedChannel(mChannelId);
            if (channel != null)
            {
                name = channel.getName();
            }
        } else if (mBroadcast != null)
        {
            assetId = mBroadcast.getId();
            type = "REPLAY";
            // setCurrentlyPlaying resets mBookmark, so it is saved and restored around that call.
            // The call also restarts the overlay state for the replay.
            long bookmark = mBookmark;
            setCurrentlyPlaying(mShow, mBroadcast);
            mBookmark = bookmark;
            updateCurrentlyPlaying();

            name = mShow.getProgram().getTitle();
        } else if (mVod != null && mVodPrice != null)
        {
            type = mVodPrice.getType();
            streamId = mVodPrice.getStreamId();
            assetId = mVod.getId();
            // A separately set quote wins over the quote in the price's stream rate element.
            if (mQuote != null)
            {
                quoteId = mQuote.getQuoteId();
            } else if (mVodPrice.getStreamRateElement() != null)
            {
                quoteId = mVodPrice.getStreamRateElement().getQuoteId();
            }

            name = mVod.getTitle();
        }

        // Cancels an earlier request so its late answer cannot start the old stream after this
        // one.
        if (mCurrentStreamRequest != null)
        {
            mCurrentStreamRequest.cancel();
        }
        StreamRequest streamRequest = new StreamRequest()
                .type(type)
                .id(streamId == null ? assetId : streamId);

        if (quoteId != null)
        {
            streamRequest = streamRequest.quote(quoteId);
        }

        // Log it
        logStartStream(assetId, type, null, name);
        startWatchlistTimer();
        startPlayingTimer();

        // Start it
        mCurrentStreamRequest = streamRequest
                .onSuccess(new Response.Listener<StreamResponse>()
                {
                    @Override
                    public void onResponse(StreamResponse response)
                    {
                        if (mActivity != null)
                        {
                            // The server's bookmark offset is added to the local bookmark, and the
                            // sum times 1000 is passed on. For example, bookmark 120 and offset 30
                            // become 150, passed as 150000.
                            mBookmark = mBookmark + response.getBookmarkOffset();
                            Intent mediaIntent = IntentResolver.getIntentForPlayback(response.getManifest(), response.getAssetId(), mBookmark * 1000, response.getId());

                            EventBus.a().d(new RibbonsChangedEvent());

                            mActivity.startPlayback(mediaIntent);
                        }
                    }
                })
                .onFailure(new ErrorListener()
                {
                    @Override public void onError(VolleyError error)
                    {
                        if (mActivity != null)
                        {
                            ErrorResponse err = ErrorResponse.parseError(error);
                            mActivity.stopPlayback(TranslationManager.getError(err.errorCode, "error_streaming"), "Start stream failed: " + err.errorCode + ", " + err.errorMessage);
                        }
                    }
                })
                .execute();
    }

    /**
     * One-shot task that logs a PLAY_PLAYING event once, playerStillPlayingTime milliseconds
     * (default 300000) after the start. Starting again replaces any pending task.
     */
    public static void startPlayingTimer()
    {
        int time = SettingsManager.getInteger("playerStillPlayingTime", 300000);
        cancelPlayingTimer();
        mPlayingTimer = new Timer();
        mPlayingTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (getCurrentType().equalsIgnoreCase("LINEAR"))
                {
                    new ScheduleRequest()
                            .date(System.currentTimeMillis())
                            .channel(getCurrentId())
                            .onSuccess(new Response.Listener<TVScheduleResponse>()
                            {
                                @Override
                                public void onResponse(TVScheduleResponse response)
                                {
                                    mSchedule = new TVSchedule();
                                    mSchedule.setShows(response.programs);
                                    ScheduleTVShow show = mSchedule.getLiveShow();

                                    LogManager.addEvent(new LogEvent().type(CategoryType.PLAYER).subType(CategorySubType.PLAY_PLAYING)
                                            .property("id", getCurrentId())
                                            .property("type", getCurrentType())
                                            .property("scheduleId", (show != null ? show.getScheduleId() : null))
                                            .property("ssId", mStreamId)
                                            .property("manifest", mManifest));
                                }
                            }).execute();
                } else
                {
                    LogManager.addEvent(new LogEvent().type(CategoryType.PLAYER).subType(CategorySubType.PLAY_PLAYING)
                            .property("id", getCurrentId())
                            .property("type", getCurrentType())
                            .property("scheduleId", getCurrentScheduleId())
                            .property("streamId", getCurrentStreamId())
                            .property("ssId", mStreamId)
                            .property("manifest", mManifest));
                }
            }
        }, time);
    }

    /**
     * One-shot task that, after playerWatchlistTime milliseconds (default 300000), adds the
     * content to the watchlist. Only live channels qualify, so replays and VOD are never added.
     */
    public static void startWatchlistTimer()
    {
        int time = SettingsManager.getInteger("playerWatchlistTime", 300000);
        cancelWatchlistTimer();

        mWatchlistTimer = new Timer();
        mWatchlistTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                String id = null;
                AssetType type = null;
                if (mChannelId != null)
                {
                    id = mChannelId;
                    type = AssetType.CHANNEL;
                }

                if (id != null && type != null)
                {
                    new SetWatchlistRequest()
                            .id(id)
                            .type(type)
                            .execute();
                }
            }
        }, time);
    }

    public static void stopBookmarkTimer()
    {
        if (mBookmarkTimer != null)
        {
            mBookmarkTimer.cancel();
            mBookmarkTimer = null;
        }
    }

    /**
     * Logs the stop and ends the server stream only when a stream id is known. mStreamId itself
     * stays set, and the bookmark timer is not cancelled here.
     */
    public static void stopPlayback()
    {
        if (mStreamId != null)
        {
            logStop();
            new StopStreamRequest()
                    .id(mStreamId)
                    .execute();
        }

        cancelKeepaliveCheck();
        cancelWatchlistTimer();
        cancelPlayingTimer();
    }

    public static void storeBookmark()
    {
        if (mActivity != null)
        {
            storeBookmark(mActivity.getPosition(), mActivity.getDuration());
        }
    }

    /**
     * Skipped for trailers and when position or duration is unknown. VOD takes priority over a
     * replay. Replay positions are reduced by mBookmarkOffset, for example 900 - 120 = 780.
     */
    public static void storeBookmark(Long position, Long duration)
    {
        if (position != null && duration != null && !mIsTrailer)
        {
            if (PlayerHelper.mVod != null)
            {
                new SetBookmarkRequest().type(AssetType.VOD)
                        .id(mVod.getId())
                        .series(PlayerHelper.mVod.getSeriesId())
                        .position(position)
                        .size(duration)
                        .execute();
            } else if (PlayerHelper.mShow != null && PlayerHelper.mBroadcast != null)
            {
                new SetBookmarkRequest().type(AssetType.PROGRAM)
                        .id(mShow.getProgram().getId())
                        .series(PlayerHelper.mShow.getSeries() != null ? PlayerHelper.mShow.getSeries().getId() : null)
                        .position(position - mBookmarkOffset)
                        .size(duration)
                        .execute();
            }
        }
    }

    /**
     * For a live channel, polls the schedule right away and then every UPDATE_TIME (30 s) to
     * follow the live show. For replays and VOD, it only writes the title and times once. Any
     * earlier poll is cancelled first so only one runs.
     */
    public static void updateCurrentlyPlaying()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }

        if (mChannelId != null)
        {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    new ScheduleRequest()
                            .date(System.currentTimeMillis())
                            .channel(mChannelId)
                            .onSuccess(new Response.Listener<TVScheduleResponse>()
                            {
                                @Override
                                public void onResponse(TVScheduleResponse response)
                                {
                                    mSchedule = new TVSchedule();
                                    mSchedule.setShows(response.programs);
                                    ScheduleTVShow show = mSchedule.getLiveShow();

                                    if (show != null)
                                    {
                                        // The overlay is only changed while the activity's
                                        // mFullyHidden flag is set, or on the first poll, so a
                                        // show the user is browsing is not replaced while the
                                        // overlay is visible.
                                        if (mActivity != null && (mActivity.mFullyHidden || firstUpdate))
                                        {
                                            // When the live program changes, the stop and start
                                            // events are logged again so each program gets its own
                                            // pair of events.
                                            if (mDisplayedShow != null && !mDisplayedShow.getId().equalsIgnoreCase(show.getId()))
                                            {
                                                logStop();
                                                TVChannel channel = EPGService.getCachedChannel(mChannelId);
                                                String name = null;
                                                if (channel != null)
                                                {
                                                    name = channel.getName();
                                                }

                                                logStartStream(mChannelId, "LINEAR", show.getScheduleId(), name);
                                            }

                                            mDisplayedShow = show;
                                            // A new live show ends any browsing, so the offset
                                            // goes back to the live show.
                                            showOffset = 0;
                                            firstUpdate = false;
                                            updateCurrentlyPlayingInfo(show.getTitle(), show.getStartTime(), show.getEndTime());

                                            // Add the replay button as needed
                                            if (getCurrentlyPlaying().equalsIgnoreCase("LINEAR"))
                                            {
                                                // The replay button is only shown when the show on
                                                // the overlay has replay rights and no replay
                                                // blackout. The request never hides the button.
                                                new ChannelRightsRequest()
                                                        .onSuccess(new Response.Listener<List<ChannelRightsResponse>>()
                                                        {
                                                            @Override
                                                            public void onResponse(List<ChannelRightsResponse> response)
                                                            {
                                                                if (mDisplayedShow != null && !mDisplayedShow.isReplayBlackout() && mDisplayedShow.hasReplayRights(response) && mActivity != null)
                                                                {
                                                                    mActivity.updatePlayButtonVisibility(true);
                                                                }
                                                            }
                                                        })
                                                        .execute();
                                            }
                                        }
                                    }
                                }
                            }).execute();
                }
            }, 0, UPDATE_TIME);
        } else if (mShow != null && mBroadcast != null)
        {
            updateCurrentlyPlayingInfo(mShow.getProgram().getTitle(), mBroadcast.getPublishedTime().getStart(), mBroadcast.getPublishedTime().getEnd());
        } else if (mVod != null)
        {
            updateCurrentlyPlayingInfo(mVod.getTitle(), null, null);
        }
    }

    /**
     * Moves the overlay by offset shows from the live show in the last fetched schedule, and takes
     * the step back if it would leave the list. For example, with the live show at index 3 of 5
     * and showOffset 0, +1 shows index 4, and a second +1 is reverted because index 5 does not
     * exist.
     */
    public static void updateCurrentlyPlaying(final int offset)
    {
        showOffset += offset;

        if (mChannelId != null && mSchedule != null)
        {
            ScheduleTVShow openShow = mSchedule.getLiveShow();
            boolean changed = false;
            for (int i = 0; i < mSchedule.getShows().size(); i++)
            {
                if (openShow != null && (mSchedule.getShows().get(i)).getScheduleId().equalsIgnoreCase(openShow.getScheduleId()))
                {
                    if (i + showOffset >= 0 && i + showOffset < mSchedule.getShows().size())
                    {
                        changed = true;
                        updateCurrentlyPlayingInfo(mSchedule.getShows().get(i + showOffset).getTitle(), mSchedule.getShows().get(i + showOffset).getStartTime(), mSchedule.getShows().get(i + showOffset).getEndTime());
                    }
                }
            }
            if (!changed)
            {
                showOffset -= offset;
            }
        }
    }

    /**
     * Posts to the UI thread because callers include Timer threads and network callbacks. Without
     * both times, a VOD shows its production year and duration in whole minutes (5430 seconds
     * shows 90), and other content shows an empty line.
     */
    private static void updateCurrentlyPlayingInfo(final String title, final Date start, final Date end)
    {
        if (mActivity != null)
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    TextView titleText = (TextView) mActivity.findViewById(R.id.title);
                    TextView timeText = (TextView) mActivity.findViewById(R.id.time);

                    titleText.setText(title);
                    if (start == null || end == null)
                    {
                        if (mVod != null)
                        {
                            int length = mVod.getDuration() / 60;
                            timeText.setText(mVod.getProductionYear() + " | " + length + " " + TranslationManager.getTranslation("detail_duration_min"));
                        } else
                        {
                            timeText.setText("");
                        }
                    } else
                    {
                        String channel = mChannelId;
                        if (channel == null && mBroadcast != null)
                        {
                            channel = mBroadcast.getChannel();
                        }

                        TVChannel chan = EPGService.getCachedChannel(channel);
                        // Times are shown as HH:mm in the default time zone, followed by the
                        // channel name when it is in the EPG cache.
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        String startTime = format.format(start.getTime());
                        String endTime = format.format(end.getTime());
                        if (chan == null)
                        {
                            timeText.setText(startTime + " - " + endTime);
                        } else
                        {
                            timeText.setText(startTime + " - " + endTime + ", " + chan.getName());
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops local playback, then ends the server stream and starts the new channel. The start also
     * runs when the stop request fails, so a failed stop does not block zapping.
     */
    public static void zapToChannel(final TVChannel channel)
    {
        if (mActivity != null)
        {
            mActivity.stopPlayback();
        }

        if (getStreamId() != null)
        {
            new StopStreamRequest().id(getStreamId())
                    .onSuccess(new Response.Listener()
                    {
                        @Override
                        public void onResponse(Object response)
                        {
                            setCurrentlyPlaying(channel.getId());
                            startPlayback();
                        }
                    })
                    .onFailure(new ErrorListener()
                    {
                        @Override public void onError(VolleyError error)
                        {
                            setCurrentlyPlaying(channel.getId());
                            startPlayback();
                        }
                    })
                    .execute();
        } else
        {
            setCurrentlyPlaying(channel.getId());
            startPlayback();
        }
    }
}
