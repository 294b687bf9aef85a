/*
 * Builds a category query for a UTC time window and optional tags and expects a JSON array of
 * strings back. The chainable from, until and tags calls fill the fields that execute joins into
 * the URL, so they have to run before it.
 */
package brarono.be.nebula.core.epg;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class EPGCategoryChannelsRequest extends NetworkRequest
{
    /**
     * Window bounds as UTC text at minute precision, written by from and until.
     */
    private String                mFrom;
    private String                mUntil;

    private ArrayList<String>      mTags = null;

    @Override
    public Request execute()
    {
        String strRequest = Discover.location + "/epg/v1/category";
        strRequest += "/from/" + mFrom;
        strRequest += "/until/" + mUntil;

        // The first tag opens the query with '?' and later ones use '&'; e.g. tags "a b" and "c"
        // give ?tag=a+b&tag=c. Java always supports UTF-8, so the catch does not run in practice.
        if (mTags != null) {
            for (int i=0; i<mTags.size(); i++) {
                if (i == 0) {
                    strRequest += "?";
                } else {
                    strRequest += "&";
                }
                try {
                    strRequest += "tag=" + URLEncoder.encode(mTags.get(i), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        Type listType = new TypeToken<List<String>>()
        {
        }.getType();
        GsonRequest<List<String>> myReq = new GsonRequest<List<String>>(strRequest, null, listType, mSuccessListener, mFailureListener);
        return NetworkQueue.getInstance().add(myReq);
    }

    public EPGCategoryChannelsRequest from(long time)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(time);
        // The quoted 'Z' is a literal letter, not a zone pattern; with the formatter in UTC, time
        // 0 gives 1970-01-01T00:00Z and seconds are dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        mFrom = sdf.format(time);

        return this;
    }

    public EPGCategoryChannelsRequest tags(ArrayList<String> tags) {
        mTags = tags;

        // Empty strings are removed in place from the caller's own list, backwards so indexes stay
        // valid; e.g. "news", "", "sport" leaves "news", "sport".
        if (mTags != null) {
            for (int i = mTags.size()-1; i >= 0; i--) {
                if (mTags.get(i).equalsIgnoreCase("")) {
                    mTags.remove(i);
                }
            }
        }

        return this;
    }

    public EPGCategoryChannelsRequest until(long time)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(time);

        // Same pattern and zone as from, so both bounds share one shape in the path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        mUntil = sdf.format(time);

        return this;
    }
}
