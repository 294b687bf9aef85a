/*
 * Fetches one channel's schedule for a UTC window and joins each schedule entry with its program
 * and season data into ScheduleTVShow objects sorted by start time. The chainable channel, from,
 * until and tags calls fill the fields that execute turns into the URL; without a channel nothing
 * is queued and execute returns null. The joining runs in an overridden parseNetworkResponse,
 * which replaces the response's programs list with the joined shows before Volley hands the result
 * to the success listener.
 */
package brarono.be.nebula.core.epg;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.responses.TVScheduleResponse;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

public class ScheduleTimeRequest extends NetworkRequest
{
    /**
     * Protected so subclasses can check that a channel is set before building their window.
     */
    protected String mChannel;
    private String mFrom;
    private String mUntil;

    /**
     * Optional tag filters; tags removes empty strings from this list.
     */
    private ArrayList<String> mTags;


    public ScheduleTimeRequest channel(String channelID)
    {
        this.mChannel = channelID;
        return this;
    }

    @Override
    public Request execute()
    {
        if (mChannel != null)
        {
            String strRequest = Discover.location + "/epg/v1/schedule/channel/" + mChannel;
            strRequest += "/from/" + mFrom;
            strRequest += "/until/" + mUntil;

            // Tags are joined as '?' before the first and '&' before the others, each value
            // URL-encoded as UTF-8.
            if (mTags != null) {
                for (int i=0; i<mTags.size(); i++) {
                    if (i == 0) {
                        strRequest += "?";
                    } else {
                        strRequest += "&";
                    }
                    try
                    {
                        strRequest += "tag=" + URLEncoder.encode(mTags.get(i), "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            GsonRequest<TVScheduleResponse> myReq = new GsonRequest<TVScheduleResponse>(strRequest, TVScheduleResponse.class, null,
                    mSuccessListener, mFailureListener)
            {
                @Override
                protected Response<TVScheduleResponse> parseNetworkResponse(NetworkResponse response)
                {
                    Response<TVScheduleResponse> result;
                    ArrayList<ScheduleTVShow> shows = new ArrayList<>();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // Unquoted Z here parses a numeric zone offset such as +0100, unlike the
                    // literal Z written into request URLs.
                    gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    Gson gson = gsonBuilder.create();

                    try
                    {
                        TVScheduleResponse jsonString = gson.fromJson(new String(response.data,
                                "UTF-8"), TVScheduleResponse.class);
                        // Gson returns null for an empty body; parsing "{}" instead gives an
                        // object with null lists, so the steps below still produce a success with
                        // an empty show list.
                        if (jsonString == null) {
                            jsonString = gson.fromJson("{}", TVScheduleResponse.class);
                        }

                        if (jsonString != null && jsonString.programs != null && jsonString.schedules != null) {
                            // Each schedule entry is joined to the first program whose id equals
                            // its program reference; entries with no matching program are dropped,
                            // so there is at most one show per entry.
                            for (int i = 0; i < jsonString.schedules.size(); i++)
                            {
                                boolean foundId = false;
                                for (int j = 0; j < jsonString.programs.size() && !foundId; j++)
                                {
                                    if (jsonString.programs.get(j).getId()
                                            .equals(jsonString.schedules.get(i).getProgram()))
                                    {
                                        foundId = true;
                                        ScheduleTVShow show = new ScheduleTVShow();
                                        show.setChannelID(mChannel);
                                        show.setEndTime(jsonString.schedules.get(i).getPublishedTime().getEnd());
                                        show.setStartTime(jsonString.schedules.get(i).getPublishedTime().getStart());
                                        show.setTitle(jsonString.programs.get(j).getTitle());
                                        show.setLive(jsonString.schedules.get(i).isLive());

                                        show.setId(jsonString.schedules.get(i).getProgram());
                                        show.setScheduleId(jsonString.schedules.get(i).getId());
                                        show.setPosterImage(jsonString.programs.get(j).getPosterImage());
                                        // Concatenates channel id, program id and the start time's
                                        // string form, so the same program aired twice on one
                                        // channel gets two distinct identifiers.
                                        show.setUniqueIdentifier(show.getChannelID() + show.getId() + show.getStartTime());
                                        show.setGenres(jsonString.programs.get(j).getGenres());
                                        show.setBlackouts(jsonString.programs.get(j).getBlackouts());
                                        show.setEpisode(jsonString.programs.get(j).getEpisode());
                                        show.setTags(jsonString.programs.get(j).getTags());

                                        // Season numbers are found by case-insensitive id; the
                                        // loop does not stop at a hit, so with duplicate ids the
                                        // last one wins.
                                        if (jsonString.programs.get(j).getSeason() != null && jsonString.seasons != null) {
                                            for (int k = 0; k < jsonString.seasons.size(); k++) {
                                                if (jsonString.seasons.get(k).getId().equalsIgnoreCase(jsonString.programs.get(j).getSeason())) {
                                                    show.setSeasonNumber(jsonString.seasons.get(k).getSeason());
                                                }
                                            }
                                        }

                                        shows.add(show);
                                    }
                                }
                            }
                        }

                        // The programs field is reused to carry the joined shows, sorted by start
                        // time before being wrapped in the success response.
                        jsonString.programs = shows;
                        Collections.sort(jsonString.programs, new ShowComparator());
                        result = Response.success(jsonString,
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // Decoding and JSON errors both become a ParseError, which Volley delivers
                        // to the failure listener.
                        result = Response.error(new ParseError(e));
                    }
                    catch (JsonSyntaxException e)
                    {
                        result = Response.error(new ParseError(e));
                    }
                    return result;
                }
            };
            return NetworkQueue.getInstance().add(myReq);
        }
        return null;
    }

    public ScheduleTimeRequest from(long time)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(time);
        // Formats the instant in UTC to minute precision with a literal Z, e.g. time 0 gives
        // 1970-01-01T00:00Z.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        mFrom = sdf.format(time);

        return this;
    }

    public ScheduleTimeRequest tags(ArrayList<String> tags) {
        mTags = tags;

        if (mTags != null) {
            // Drops empty strings from the caller's own list in place, walking backwards so
            // removals do not skip elements.
            for (int i = mTags.size()-1; i >= 0; i--) {
                if (mTags.get(i).equalsIgnoreCase("")) {
                    mTags.remove(i);
                }
            }
        }

        return this;
    }

    public ScheduleTimeRequest until(long time)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(time);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        mUntil = sdf.format(time);

        return this;
    }

    /**
     * Orders shows by ascending start time in milliseconds; Long.compare keeps the full long
     * range.
     */
    public static class ShowComparator implements Comparator<ScheduleTVShow>
    {
        @Override
        public int compare(ScheduleTVShow show1, ScheduleTVShow show2)
        {
            return Long.compare(show1.getStartTime().getTime(), show2.getStartTime().getTime());
        }
    }
}
