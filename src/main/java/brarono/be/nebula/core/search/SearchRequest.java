/*
 * Runs a paged search over VOD or EPG content, with a FLASHBACK mode that searches past EPG
 * broadcasts marked as replayable. The builder setters collect term, type, page, genres and tags,
 * and execute turns them into a query URL while recording the current time in mDate. When the
 * reply arrives, each result with several schedules is cut down to the one nearest that recorded
 * time, and then the caller's listener is notified.
 */
package brarono.be.nebula.core.search;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.util.SettingsManager;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.epg.TVShowBroadcast;
import brarono.be.nebula.data.responses.search.SearchResponse;
import brarono.be.nebula.data.responses.search.SearchResult;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class SearchRequest extends NetworkRequest {
    public enum Type {
        VOD, FLASHBACK, EPG
    }

    private final String TAG = getClass().getCanonicalName();

    private Type mType;
    private String mSearchTerm;
    private int mPage = 0;
    private ArrayList<String> mGenres = null;
    private ArrayList<String> mTags = null;
    /**
     * Reference time in epoch milliseconds; each buildUrl call sets it, and the response listener
     * later compares broadcast times against it.
     */
    private long mDate = 0;

    private String buildUrl() {
        String url = Discover.location + "/search/v1/search/";

        // Type must be set beforehand; EPG and FLASHBACK share the epg endpoint and differ only in
        // the time filters added below.
        switch (mType) {
            case EPG:
            case FLASHBACK:
                url += "epg?";
                break;
            case VOD:
                url += "vod?";
                break;
        }

        try {
            url += "term=" + URLEncoder.encode(mSearchTerm, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // A null URL means UTF-8 encoding was unavailable.
            return null;
        }

        url += "&page=" + mPage;

        // Genres and tags are appended one repeated parameter per entry.
        if (mGenres != null)
            for (String genre : mGenres)
                url += "&genre=" + Uri.encode(genre);

        if (mTags != null)
            for (String tag : mTags)
                url += "&tag=" + Uri.encode(tag);

        // Times are sent in UTC at minute precision, with a literal Z.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        mDate = System.currentTimeMillis();

        if (mType == Type.EPG) {
            url += "&endAfter=" + dateFormat.format(new Date(mDate));
        } else if (mType == Type.FLASHBACK) {
            // Flashback covers a window that ends now and starts epgPastDays earlier; with the
            // default of 7 days that reaches 604800000 ms back.
            url += "&startAfter=" + dateFormat.format(new Date(mDate - SettingsManager.getInteger("epgPastDays", 7) * 86400000L));
            url += "&endBefore=" + dateFormat.format(new Date(mDate));
        }

        url += "&adult=false";

        if (mType == Type.FLASHBACK) {
            url += "&replay=true";
        }

        return url;
    }

    @Override
    public Request execute() {
        // Each buildUrl call refreshes mDate, so the reference time the listener uses comes from
        // the call in the next statement.
        buildUrl();

        GsonRequest request = new GsonRequest<SearchResponse>(buildUrl(), SearchResponse.class, null, new Response.Listener<SearchResponse>() {
            @Override
            public void onResponse(SearchResponse response) {
                if (response.getElements() != null) {
                    for (SearchResult result : response.getElements()) {
                        // Keep only the EPG entry closest to the current time
                        if (result.getSchedules() != null && result.getSchedules().size() > 1) {
                            long found = 0;
                            TVShowBroadcast foundBroadcast = result.getSchedules().get(0);
                            long diff;

                            // EPG searches measure distance from the broadcast start and the other
                            // modes from its end; for mDate 1000 and starts 400, 1300, 900, the
                            // distances 600, 300, 100 select the third entry.
                            if (mType == Type.EPG) {
                                found = Math.abs(result.getSchedules().get(0).getPublishedTime().getStart().getTime() - mDate);
                            } else {
                                found = Math.abs(result.getSchedules().get(0).getPublishedTime().getEnd().getTime() - mDate);
                            }

                            for (int i = 1; i < result.getSchedules().size(); i++) {
                                if (mType == Type.EPG) {
                                    diff = Math.abs(result.getSchedules().get(i).getPublishedTime().getStart().getTime() - mDate);
                                } else {
                                    diff = Math.abs(result.getSchedules().get(i).getPublishedTime().getEnd().getTime() - mDate);
                                }

                                // The strict comparison keeps the earliest entry when distances
                                // tie.
                                if (diff < found) {
                                    found = diff;
                                    foundBroadcast = result.getSchedules().get(i);
                                }
                            }

                            // Results with zero or one schedule are left untouched, and the rest
                            // end with a single-entry list.
                            ArrayList<TVShowBroadcast> newSchedules = new ArrayList<TVShowBroadcast>();
                            newSchedules.add(foundBroadcast);
                            result.setSchedules(newSchedules);
                        }
                    }
                }

                if (mSuccessListener != null)
                    mSuccessListener.onResponse(response);
            }
        }, mFailureListener);

        return NetworkQueue.getInstance().add(request);
    }

    public SearchRequest genre(ArrayList<String> genres) {
        this.mGenres = genres;
        return this;
    }

    public SearchRequest page(int page) {
        this.mPage = page;
        return this;
    }

    public SearchRequest tags(ArrayList<String> tags) {
        this.mTags = tags;
        return this;
    }

    public SearchRequest term(String term) {
        this.mSearchTerm = term;
        return this;
    }

    public SearchRequest type(Type type) {
        this.mType = type;
        return this;
    }
}
